// Stand-in for TapTap's event analytics (not served by any registry): logs each event and returns.
package com.taptap.sdk.core

import com.taptap.sdk.kit.internal.TapLogger
import org.json.JSONObject

object TapTapEvent {

    @JvmStatic
    fun setUserId(userId: String) {
        TapLogger.logi("TapEvent", "setUserId: $userId")
    }

    @JvmStatic
    fun deviceInitialize(properties: JSONObject) {
        TapLogger.logi("TapEvent", "deviceInitialize: $properties")
    }

    @JvmStatic
    fun logPurchasedEvent(event: TapTapPurchasedEvent) {
        TapLogger.logi("TapEvent", "logPurchasedEvent: $event")
    }
}
