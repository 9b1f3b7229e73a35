/*
 * Declares an asynchronous download contract whose outcome is reported through a success or
 * failure callback.
 */
package download;

import java.io.File;
import java.io.IOException;

public interface Downloader {

    // 下载方法
    void download(String key, String urlStr, String versionCode, File targetFile, String compress, DownloadCallback callback) throws IOException ;

    interface DownloadCallback {
        /**
         * On success, the key, URL and version passed to download are handed back unchanged, so
         * the caller can tell which request finished.
         */
        void onSuccess(String key, String url, String version);
        void onFailure(IOException e);
    }


}
