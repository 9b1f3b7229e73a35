package com.taptap.sdk.compilance.bean

import kotlinx.serialization.Serializable

/**
 * Global config; holidays are dates "yyyy-MM-dd" on which minors may play in the time range.
 */
@Serializable
data class RealNameConfig(
    var holidays: List<String> = emptyList(),
)
