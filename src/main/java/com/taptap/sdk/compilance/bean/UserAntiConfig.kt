/*
 * Describes the per-user anti-addiction config as decoded from JSON: the policy model and active
 * policy, and a local time range with allow and reject alert texts.
 */
package com.taptap.sdk.compilance.bean

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserAntiConfig(
    @SerialName("anti_addiction") var antiAddiction: AntiAddiction? = null,
    var local: LocalConfig? = null,
)

/**
 * policy_model: "server" or "local"; policy_active: "time_range" limits minors to the local time range.
 */
@Serializable
data class AntiAddiction(
    @SerialName("policy_model") var policyModel: String = "",
    @SerialName("policy_active") var policyActive: String = "",
)

@Serializable
data class LocalConfig(
    @SerialName("time_range") var timeRange: TimeRange? = null,
)

/**
 * time_start and time_end as "HH:mm".
 */
@Serializable
data class TimeRange(
    @SerialName("time_start") var timeStart: String = "",
    @SerialName("time_end") var timeEnd: String = "",
    var text: TimeRangeText? = null,
)

/**
 * The reject title and description fill in the 1030 alert when the play check gives none.
 */
@Serializable
data class TimeRangeText(
    var allow: AlertText? = null,
    var reject: AlertText? = null,
)

@Serializable
data class AlertText(
    var title: String = "",
    var description: String = "",
)
