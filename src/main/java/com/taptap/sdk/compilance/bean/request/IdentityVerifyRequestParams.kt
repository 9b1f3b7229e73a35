/*
 * Request body for identity verification: the name and the ID card number.
 */
package com.taptap.sdk.compilance.bean.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class IdentityVerifyRequestParams(
    val name: String,
    @SerialName("id_card") val idCard: String,
)
