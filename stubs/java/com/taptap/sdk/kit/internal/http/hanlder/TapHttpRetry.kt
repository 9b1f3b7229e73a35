// Stand-in for TapTap's kit retry policy (not served by any registry).
package com.taptap.sdk.kit.internal.http.hanlder

import com.taptap.sdk.kit.internal.extensions.isServerError
import com.taptap.sdk.kit.internal.http.TapHttpException

interface TapHttpRetry {

    /** Milliseconds to wait before sending again, or null to give up with this error. */
    fun retryDelay(error: Throwable): Long?

    /** Retries no answer and 5xx answers, as long as the backoff allows. */
    class SdkDefault(private val backoffHandler: TapHttpBackoffHandler) : TapHttpRetry {
        override fun retryDelay(error: Throwable): Long? =
            if (error is TapHttpException.NetworkError || error.isServerError()) backoffHandler.nextDelay() else null
    }
}

/** Two retries, 500 ms then 1000 ms. */
class TapHttpBackoffHandler {
    private var retries = 0

    fun nextDelay(): Long? = if (retries < 2) 500L shl retries++ else null
}
