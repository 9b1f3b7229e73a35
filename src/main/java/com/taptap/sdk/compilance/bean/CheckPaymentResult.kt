/*
 * Serializable payment-check result: the JSON key "allow" fills status, and any missing field
 * falls back to its default.
 */
package com.taptap.sdk.compilance.bean

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CheckPaymentResult(
    @SerialName("allow") var status: Boolean = false,//是否允许支付
    var title: String = "",
    var description: String = "",
)
