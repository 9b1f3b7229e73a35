package com.taptap.sdk.compilance.bean.request

import kotlinx.serialization.Serializable

/**
 * Carries the cached legacy (v1) token to be exchanged.
 */
@Serializable
internal data class UpgradeTokenRequestParams(
    val token: String,
)
