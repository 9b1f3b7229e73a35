/*
 * Saves an image from a URL into the public Pictures folder through the system DownloadManager and
 * shows a toast when that download finishes. saveImage enqueues the request, stores its ID in the
 * shared static downloadId and registers the static receiver. The receiver compares each completed
 * ID against that field and unregisters itself every time it receives a broadcast.
 */
package app.shell;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

public class ImageSaver {

    /**
     * Holds only the most recent enqueue ID, so starting a second save before the first finishes
     * replaces it.
     */
    public static long downloadId;
    public static long getDownloadId() {
        return downloadId;
    }

    public static void saveImage(Context context, String url) {
        if(url.isEmpty()) {
            Toast.makeText(context, "保存失败", Toast.LENGTH_LONG).show();
            return;
        }
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Every save targets the same file name, image.jpg, in Pictures.
        File destination = new File(pictures, "image.jpg");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationUri(Uri.fromFile(destination));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);


        downloadId = manager.enqueue(request);
        context.getApplicationContext().registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public static BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long receivedDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (receivedDownloadId == ImageSaver.getDownloadId()) {
                Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
            }
            context.unregisterReceiver(this);
        }
    };


}
