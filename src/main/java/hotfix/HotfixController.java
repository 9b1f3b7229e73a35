/*
 * Drives the update flow on the UI side. startCheck runs the version check on a new thread, then
 * shows a network error dialog, shows the too-low-version dialog, opens the game view, or starts
 * the download. HotfixManager reports back through reportProgress, which turns failure, completion
 * and ongoing progress into the error dialog, the game view or a progress update. The static
 * manager field must be set before startCheck runs. The static dialog field keeps at most one
 * network error dialog open, and its retry button restarts the whole check.
 */
package hotfix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.valrarex.shilaimu.MainActivity;

public class HotfixController {
    /**
     * Returns 1 at once; the outcome arrives later as a dialog or the game view. Any exception
     * during the check is handled like a network error.
     */
    public static int startCheck() {
        Runnable task = new Runnable() {
            @Override
            public void run () {
                try {
                    CheckResult res = manager.fetchCheckResult();
                    if (res.networkError) {
                        retryNetworkCheck();
                    }else if (res.versionTooLow) {
                        manager.showVersionTooLowDialog();
                    } else if (! manager.needsUpdate()) {
                        // showGameView is posted to the UI thread because this code runs on the
                        // worker thread.
                        MainActivity.currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.showGameView();
                            }
                        });
                    } else {
                        startUpdate();
                    }
                }catch (Exception e) {
                    Log.e("check hotfix", String.valueOf(e));
                    retryNetworkCheck();
                }
            }
        };

        new Thread(task).start();
        return 1;
    }

    public static void retryNetworkCheck() {
        showNetworkErrorDialog();
    }

    public static void showNetworkErrorDialog() {
        MainActivity.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A dialog that is already showing suppresses a new one, so repeated failures from
                // many downloads open only one dialog.
                if (dialog != null) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.currentActivity);
                builder.setMessage( "网络连接异常，请稍后再试。")
                        .setPositiveButton("重新连接", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Clearing the field before restarting lets the next failure show
                                // a fresh dialog.
                                setDialog(null);
                                startCheck();
                            }
                        })
                        .setCancelable(false);
                setDialog(builder.show());
            }
        });
    }

    public static void startUpdate() {
        // Runs on the calling thread, including the blocking manifest fetch, so it must not be
        // called from the UI thread.
        manager.startDownload();
        if (manager.netManifest == null) {
            showNetworkErrorDialog();
        }
    }

    public static AlertDialog setDialog(AlertDialog dialog_) {
        dialog = dialog_;
        return dialog;
    }

    public static void reportProgress(long downloadedSize, long totalSize,
                               int finishedFiles, int totalFiles,
                               boolean completed, boolean failed) {
        if ( failed) {
            showNetworkErrorDialog();
        } else if (completed) {
            MainActivity.currentActivity.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    MainActivity.showGameView();
                }
            });
        } else {
            // Only the downloaded byte count and the total file count are passed on here.
            MainActivity.updateDownloadProgress(downloadedSize, totalFiles);
        }
    }

    public static AlertDialog dialog;
    static public HotfixManager manager;
}
