// Stand-in for TapTap's kit server clock (not served by any registry): follows the "now" of each answer.
package com.taptap.sdk.kit.internal.http

object TapTime {

    @Volatile
    private var offsetMillis = 0L

    internal fun updateServerTime(nowSeconds: Long) {
        offsetMillis = nowSeconds * 1000 - System.currentTimeMillis()
    }

    fun getCurrentTimeInMillis(): Long = System.currentTimeMillis() + offsetMillis
}
