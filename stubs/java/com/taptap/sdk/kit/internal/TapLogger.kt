// Stand-in for TapTap's kit logger (not served by any registry): writes to android.util.Log.
package com.taptap.sdk.kit.internal

import android.util.Log

object TapLogger {

    /** Debug and info lines follow TapTapSdkOptions.enableLog; errors are always written. */
    @Volatile
    var enabled = true

    fun logd(tag: String, message: String) {
        if (enabled) Log.d(tag, message)
    }

    fun logi(tag: String, message: String) {
        if (enabled) Log.i(tag, message)
    }

    fun loge(tag: String, message: String? = null, throwable: Throwable? = null) {
        Log.e(tag, message ?: "", throwable)
    }

    fun loge(tag: String, message: String? = null, exception: Exception) {
        loge(tag, message, throwable = exception)
    }
}
