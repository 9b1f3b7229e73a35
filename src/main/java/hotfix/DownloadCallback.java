/*
 * Receives the asynchronous HTTP result for one manifest entry, writes the body into the download
 * folder at the entry's relative path, and reports back to HotfixManager. Success marks the entry
 * downloaded and calls onFileDownloaded. Network failures, non-success status codes and write
 * errors all go to retryDownload, which enqueues the same entry again. A name that getDownloadFile
 * rejects ends the entry without a retry.
 */
package hotfix;

import android.util.Log;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;
import okio.Sink;

public class DownloadCallback implements Callback {
    public DownloadCallback (HotfixManager manager, Manifest.Entry entry) {
        this.entry = entry;
        this.manager = manager;
    }

    // creates the sub folders of the entry below the download folder
    public File getDownloadFile() {
        // Splits at the last slash: for "img/a.png" pos is 3, giving file "a.png" in downloadDir +
        // "img/"; with no slash pos is -1 and the whole name lands directly in downloadDir.
        int pos = entry.fileName.lastIndexOf("/");
        String fileName = entry.fileName.substring(pos+1);
        String dir = manager.downloadDir + entry.fileName.substring(0, pos+1);

        File target = new File(dir, fileName);
        // Canonical paths resolve "..", so a name such as "../x" fails this check and yields null
        // before any folder is created.
        if (!isInsideDownloadDir(target)) {
            return null;
        }

        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }

        return target;
    }

    private boolean isInsideDownloadDir(File file) {
        try {
            // The trailing separator stops a sibling folder whose name merely starts with the
            // download folder's name from passing.
            String base = new File(manager.downloadDir).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("hotfix", " dl onFailure--> "+e.toString());
        manager.retryDownload(entry);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Sink out = null;
        BufferedSink buf = null;
        File saveFile = getDownloadFile();
        // A rejected name closes the response and stops here; the entry is neither retried nor
        // counted as finished.
        if (saveFile == null) {
            Log.e("hotfix", "dl invalid file name--> " + entry.fileName);
            response.close();
            return;
        }

        try {
            // An entry already written is skipped; the finally block still closes the response.
            if (entry.downloaded) {
                return;
            }
            if (!response.isSuccessful()) {
                throw new IOException("dl status " + response.code());
            }
            // The whole body is held in memory before anything is written.
            byte[] data = response.body().bytes();
            Log.i("hotfix", "dl ---> " + saveFile.getAbsolutePath());

            out = Okio.sink(saveFile);
            buf = Okio.buffer(out);
            buf.write(data);
            buf.close();

            // Set only after the file is fully written and closed, so a failed write leads to a
            // retry instead.
            entry.downloaded = true;
            manager.onFileDownloaded(entry);
        }catch (Exception e){
            e.printStackTrace();
            entry.downloaded = false;
            manager.retryDownload(entry);
        }finally {
            response.close();
            if (buf != null) {
                buf.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }


    public Manifest.Entry entry;
    public HotfixManager manager;
}
