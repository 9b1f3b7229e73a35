package com.taptap.sdk.moment

/**
 * The game's entry to the moment page. Codes given to the callback: 20000 / 20100 notice count
 * fetched (message: the count) / failed, 30000 / 30100 moment page opened / closed.
 */
object TapTapMoment {

    fun interface TapTapMomentCallback {
        fun onCallback(code: Int, message: String?)
    }

    @JvmStatic
    fun setCallback(callback: TapTapMomentCallback) {
        TapMomentInternal.setCallback(callback)
    }

    /** Shows the moment page over the activity given to TapTapSdk.init. */
    @JvmStatic
    fun open() {
        TapMomentInternal.open()
    }

    /** Asks the moment API for the count of new notices. */
    @JvmStatic
    fun fetchNotification() {
        TapMomentInternal.fetchNotification()
    }
}
