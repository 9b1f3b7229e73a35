package com.taptap.sdk.compilance.bean

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A verified user's compliance token and age limit (-1 when unknown, 18 for adults).
 */
@Serializable
data class IdentityVerifyState(
    @SerialName("anti_addiction_token") var accessToken: String = "",
    @SerialName("age_limit") var ageLimit: Int = -1,
)
