/*
 * Downloads a zip archive over HTTP and extracts it into a target directory, reporting the result
 * through the Downloader callback. download() only queues the work on a single-thread executor, so
 * downloads run one at a time in the order they were submitted, and the callbacks run on that
 * worker thread. downloadAndExtract writes the response body to a temp file, unpacks each entry
 * after resolveEntry confirms it stays inside the target directory, deletes the temp file and then
 * calls onSuccess. An unsuccessful HTTP status is reported directly, while any IOException is
 * caught by downloadSafely and reported as onFailure.
 */
package download;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ZipDownloader implements Downloader {

    /**
     * A single worker thread serializes all downloads made by this instance.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * The Future returned by submit is discarded, so this wrapper is where an IOException becomes
     * an onFailure call.
     */
    private void downloadSafely(String key, String url, String versionCode, File targetFile, String compress, DownloadCallback downloadCallback) {
        try {
            downloadAndExtract(key, url, versionCode, targetFile, compress, downloadCallback);
        } catch (IOException e) {
            downloadCallback.onFailure(e);
        }
    }
    @Override
    public void download(String key, String urlStr, String versionCode, File targetFile, String compress, DownloadCallback callback) throws IOException {
        executor.submit(() -> downloadSafely(key, urlStr, versionCode, targetFile, compress, callback));
    }

    public final void downloadAndExtract(String key, String urlStr, String versionCode, File targetFile, String compress, DownloadCallback callback) throws IOException {
        File tempFile = File.createTempFile("download", ".zip");

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(urlStr).build();
        Response response = client.newCall(request).execute();

        // A non-success status reports failure and returns normally instead of throwing, so
        // downloadSafely does not report the same download a second time.
        if (!response.isSuccessful()) {
            response.close();
            tempFile.delete();
            callback.onFailure(new IOException("下载失败:" + response.message()));
            return;
        }

        // The whole body is read into memory before it is written to the temp file.
        byte[] data = response.body().bytes();
        FileOutputStream fos = new FileOutputStream(tempFile);
        fos.write(data);
        fos.close();

        if (!targetFile.exists()) {
            // Creates the target directory together with any missing parent directories.
            targetFile.mkdirs();
        }

        ZipInputStream zis = new ZipInputStream(new FileInputStream(tempFile));

        ZipEntry zipEntry;
        try {
            while ((zipEntry = zis.getNextEntry()) != null) {
                File newFile;
                try {
                    newFile = resolveEntry(targetFile, zipEntry.getName());
                } catch (IOException e) {
                    // The stream is closed and the temp file deleted before the exception is
                    // rethrown; the finally block then repeats both steps.
                    zis.close();
                    tempFile.delete();
                    throw e;
                }
                if (zipEntry.isDirectory()) {
                    newFile.mkdirs();
                } else {
                    // Parent directories are created here because an archive may list a file
                    // before, or without, an entry for its directory.
                    newFile.getParentFile().mkdirs();
                    try (FileOutputStream entryOut = new FileOutputStream(newFile)) {
                        byte[] buffer = new byte[4096];
                        int len;
                        // zis.read returns -1 at the end of the current entry, not of the archive,
                        // so each file receives only its own bytes. An existing file with the same
                        // name is overwritten.
                        while ((len = zis.read(buffer)) != -1) {
                            entryOut.write(buffer, 0, len);
                        }
                    }
                }
            }
        } finally {
            zis.close();
            tempFile.delete();
        }
        // Reached only after every entry has been extracted and the temp file has been removed.
        callback.onSuccess(key, urlStr, versionCode);
    }

    /**
     * Compares canonical paths so that entries with ".." or symlinks cannot land outside baseDir.
     * With base /data/x, "a/b.txt" resolves to /data/x/a/b.txt and is accepted, while "../y"
     * resolves to /data/y and throws. Appending the separator stops a sibling such as /data/xy
     * from passing the prefix check.
     */
    private static File resolveEntry(File baseDir, String name) throws IOException {
        File file = new File(baseDir, name);
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (!filePath.equals(basePath) && !filePath.startsWith(basePath + File.separator)) {
            throw new IOException("Invalid zip entry: " + name);
        }
        return file;
    }
}
