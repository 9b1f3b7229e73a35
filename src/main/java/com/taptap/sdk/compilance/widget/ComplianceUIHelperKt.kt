@file:JvmName("ComplianceUIHelperKt")

package com.taptap.sdk.compilance.widget

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

/**
 * The result is in pixels, taken from the default display.
 */
fun Context.getScreenWidth(): Int {
    val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val displayMetrics = DisplayMetrics()
    wm.defaultDisplay.getMetrics(displayMetrics)
    return displayMetrics.widthPixels
}

fun Context.getScreenHeight(): Int {
    val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val displayMetrics = DisplayMetrics()
    wm.defaultDisplay.getMetrics(displayMetrics)
    return displayMetrics.heightPixels
}

/**
 * Auto-dismiss time in milliseconds: 15_000 ms is 15 seconds.
 */
internal const val LOADING_DISMISS_DELAY = 15_000L
