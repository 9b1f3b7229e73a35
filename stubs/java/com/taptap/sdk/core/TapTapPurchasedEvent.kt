// Stand-in for TapTap's purchase event (not served by any registry).
package com.taptap.sdk.core

import org.json.JSONObject

data class TapTapPurchasedEvent(
    val productId: String,
    val productName: String,
    val amount: Float,
    val currency: String,
    val payway: String,
    val properties: JSONObject,
)
