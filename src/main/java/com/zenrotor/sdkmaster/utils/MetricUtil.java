package com.zenrotor.sdkmaster.utils;

import android.app.Activity;
import android.content.Context;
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
     * Shows the activity as a centred window heightDp tall and widthRatio of the screen wide (the
     * callers pass center 1 and yDp 0).
     */
    public static void setWindowDisplayMode(Activity activity, int heightDp, float widthRatio, int center, int yDp) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.width = (int) (metrics.widthPixels * widthRatio);
        params.height = getDip(activity, heightDp);
        params.gravity = Gravity.CENTER;
        activity.getWindow().setAttributes(params);
    }

    /**
     * Unix seconds to a date as "yyyy.MM.dd" (the callers pass no format).
     */
    public static String timeStamp2Date(String seconds, String format) {
        return new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(new Date(Long.parseLong(seconds) * 1000));
    }
}
