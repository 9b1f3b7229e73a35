package com.taptap.sdk.compilance

import android.app.Activity
import com.taptap.sdk.compilance.internal.TapComplianceInternal

object TapTapCompliance {

    @JvmStatic
    fun registerComplianceCallback(callback: TapTapComplianceCallback) {
        TapComplianceInternal.registerComplianceCallback(callback)
    }

    /**
     * Starts the compliance check for the user; the outcome reaches the registered callback.
     */
    @JvmStatic
    fun startup(activity: Activity, userId: String) {
        TapComplianceInternal.startup(activity, userId)
    }
}
