package com.zenrotor.sdkmaster.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Sizes in dp and dates for the SDK's screens.
 */
public class MetricUtil {

    public static int getDip(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Shows the activity as a window heightDp tall and widthRatio of the screen wide, centred
     * when center is 1 (else at the bottom), moved down by yDp.
     */
    public static void setWindowDisplayMode(Activity activity, int heightDp, float widthRatio, int center, int yDp) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.width = (int) (metrics.widthPixels * widthRatio);
        params.height = getDip(activity, heightDp);
        params.gravity = center == 1 ? Gravity.CENTER : Gravity.BOTTOM;
        params.y = getDip(activity, yDp);
        activity.getWindow().setAttributes(params);
    }

    /**
     * Unix seconds to a date, by default as "yyyy.MM.dd"; no time gives "".
     */
    public static String timeStamp2Date(String seconds, String format) {
        if (TextUtils.isEmpty(seconds) || "null".equals(seconds)) {
            return "";
        }
        if (TextUtils.isEmpty(format)) {
            format = "yyyy.MM.dd";
        }
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(Long.parseLong(seconds) * 1000));
    }
}
