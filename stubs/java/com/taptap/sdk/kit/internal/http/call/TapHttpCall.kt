// Stand-in for TapTap's kit HTTP call (not served by any registry): sends over OkHttp, parses, retries.
package com.taptap.sdk.kit.internal.http.call

import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.http.TapHttpException
import com.taptap.sdk.kit.internal.http.hanlder.TapHttpParser
import com.taptap.sdk.kit.internal.http.hanlder.TapHttpRetry
import com.taptap.sdk.kit.internal.http.param.TapHttpParam
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.resume

class TapHttpCall<T>(
    private val param: TapHttpParam,
    private val parser: TapHttpParser<T>,
    private val retry: TapHttpRetry,
) {

    suspend fun enqueueResult(): Result<T> {
        while (true) {
            val result = runCatching {
                val (code, body) = send()
                parser.parse(code, body)
            }
            val error = result.exceptionOrNull() ?: return result
            val wait = retry.retryDelay(error) ?: return result
            TapLogger.logd("TapHttp", "retry ${param.method} ${param.path} in $wait ms: ${error.message}")
            delay(wait)
        }
    }

    private suspend fun send(): Pair<Int, String> {
        val call = param.http.newCall(param)
        return suspendCancellableCoroutine { cont ->
            cont.invokeOnCancellation { call.cancel() }
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    TapLogger.logd("TapHttp", "${call.request().method} ${call.request().url} failed: $e")
                    cont.resume(Result.failure<Pair<Int, String>>(TapHttpException.NetworkError(e)))
                }

                override fun onResponse(call: Call, response: Response) {
                    val answer = runCatching {
                        response.use { it.code to it.body!!.string() }
                    }.recoverCatching { throw TapHttpException.NetworkError(it as? IOException ?: IOException(it)) }
                    TapLogger.logd("TapHttp", "${call.request().method} ${call.request().url} -> ${response.code}")
                    cont.resume(answer)
                }
            })
        }.getOrThrow()
    }
}
