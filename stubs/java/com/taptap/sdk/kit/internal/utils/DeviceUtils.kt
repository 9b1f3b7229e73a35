// Stand-in for TapTap's kit device helpers (not served by any registry): reads the display over Android.
package com.taptap.sdk.kit.internal.utils

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

object DeviceUtils {

    /** Real size of the default display in pixels: {width, height}. */
    @JvmStatic
    fun getDeviceSize(context: Context): IntArray {
        val metrics = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealMetrics(metrics)
        return intArrayOf(metrics.widthPixels, metrics.heightPixels)
    }
}
