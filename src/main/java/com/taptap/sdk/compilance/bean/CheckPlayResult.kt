/*
 * Serializable play-check result: the JSON key "remain_time" fills remainTime, and any missing
 * field falls back to zero or empty.
 */
package com.taptap.sdk.compilance.bean

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CheckPlayResult(
    @SerialName("remain_time") var remainTime: Int = 0,//剩余时间
    var title: String = "",
    var description: String = "",
)
