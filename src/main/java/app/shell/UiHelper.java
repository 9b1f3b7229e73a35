/*
 * UI helpers: a byte-count formatter, a two-button confirm dialog that reports the chosen button
 * through DialogCallback, and short and long toasts placed near the bottom of the screen. All
 * methods are static and share no state.
 */
package app.shell;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import dialog.DialogBuilder;

public class UiHelper {

    /**
     * Divides by 1024 up to three times with integer truncation, picks KB, MB or GB by how many
     * divisions happened, then inserts a comma every three digits from the right. For example, 999
     * gives 999 with no unit, 5000000 gives 4MB, and 2^50 gives 1,048,576GB, since no unit above
     * GB exists.
     */
    public static String formatFileSize(long fileS) {
        String fileSizeString = "";
        String type = null;
        if (fileS >= 1024) {
            fileS /= 1024;
            if (fileS >= 1024) {
                fileS /= 1024;
                if (fileS >= 1024) {
                    fileS /= 1024;
                    type = "GB";
                } else {
                    type = "MB";
                }
            } else {
                type = "KB";
            }
        }

        StringBuilder sb = new StringBuilder(Long.toString(fileS));
        for (int i = sb.length() - 3; i > 0; i -= 3) {
            sb.insert(i, ',');
        }
        if(type != null) {
            sb.append(type);
        }
        fileSizeString = sb.toString();
        return fileSizeString;
    }

    /**
     * callback must not be null, because both click listeners call it.
     */
    public static void showConfirmDialog(Context context, String title, String message, String cancelText, String confirmText, final DialogCallback callback) {
        DialogBuilder dialogBuilder = new DialogBuilder(context);
        dialogBuilder.build();
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);
        dialogBuilder.setNegativeButton(cancelText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCancel();
            }
        });
        // An empty confirmText shows the default confirm label.
        dialogBuilder.setPositiveButton(confirmText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("确认","确认");
                callback.onConfirm();
            }
        });
        dialogBuilder.setCancelable(false);
        dialogBuilder.show();
    }

    public static void showShortToast(Context context, String info) {
        Toast toast = Toast.makeText(context, info, Toast.LENGTH_SHORT);
        // 100 is the vertical offset from the bottom edge, in pixels.
        toast.setGravity(Gravity.BOTTOM, 0, 100);
        toast.show();
    }

    public static void showLongToast(Context context, String info) {
        Toast toast = Toast.makeText(context, info, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 0, 100);
        toast.show();
    }
}
