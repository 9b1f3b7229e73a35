// Stand-in for TapTap's kit HTTP errors (not served by any registry).
package com.taptap.sdk.kit.internal.http

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.io.IOException

sealed class TapHttpException(message: String, cause: Throwable? = null) : Exception(message, cause) {

    /** No answer (connection, TLS or timeout). */
    class NetworkError(cause: IOException) : TapHttpException("network error: $cause", cause)

    /** The server answered with success=false or a non-2xx status; error is the envelope's data. */
    class ServerError(val httpCode: Int, val error: TapHttpServerError) :
        TapHttpException("server error: status=$httpCode, code=${error.code}, error=${error.error}, msg=${error.msg}, description=${error.errorDescription}")

    /** A 2xx answer whose body or data could not be read. */
    class ParseError(message: String) : TapHttpException(message)
}

@Serializable
class TapHttpServerError(
    val code: Int = 0,
    val msg: String = "",
    val error: String = "",
    @SerialName("error_description") val errorDescription: String = "",
)
