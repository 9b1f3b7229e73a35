/*
 * Receives each compliance outcome code with its optional extra map.
 */
package com.taptap.sdk.compilance

interface TapTapComplianceCallback {
    fun onComplianceResult(code: Int, extra: Map<String, Any>?)
}
