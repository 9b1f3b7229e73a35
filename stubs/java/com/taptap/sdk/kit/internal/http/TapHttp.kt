// Stand-in for TapTap's kit HTTP client (not served by any registry): real HTTP over OkHttp to https://<domain>/<path>.
package com.taptap.sdk.kit.internal.http

import com.taptap.sdk.kit.internal.http.call.TapHttpCall
import com.taptap.sdk.kit.internal.http.hanlder.TapHttpParser
import com.taptap.sdk.kit.internal.http.hanlder.TapHttpRetry
import com.taptap.sdk.kit.internal.http.param.TapHttpJsonParam
import com.taptap.sdk.kit.internal.http.param.TapHttpNoBodyParam
import com.taptap.sdk.kit.internal.http.param.TapHttpParam
import com.taptap.sdk.login.AccessToken
import com.taptap.sdk.login.TapTapLogin
import kotlinx.serialization.json.JsonObject
import okhttp3.Call
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.Base64
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class TapHttp private constructor(
    private val userAgent: String,
    private val baseUrl: HttpUrl,
    private val authorization: Boolean,
    private val client: OkHttpClient,
) {

    fun get(path: String) = TapHttpNoBodyParam(this, path)

    fun postJson(path: String) = TapHttpJsonParam(this, path)

    suspend fun <T> execute(param: TapHttpParam, parser: (JsonObject?) -> T?): Result<T> =
        TapHttpCall(param, TapHttpParser.SdkDefaultParser(parser), TapHttpRetry.SdkDefault(param.backoffHandler))
            .enqueueResult()

    internal fun newCall(param: TapHttpParam): Call {
        val url = baseUrl.resolve(param.path)!!.newBuilder().apply {
            param.queries.forEach { (k, v) -> addQueryParameter(k, v) }
        }.build()
        val request = Request.Builder().url(url).method(param.method, param.body()).header("User-Agent", userAgent)
        param.headers.forEach { (k, v) -> request.header(k, v) }
        if (authorization) {
            TapTapLogin.currentTapAccount?.accessToken?.let {
                request.header("Authorization", macAuthorization(it, param.method, url))
            }
        }
        return client.newCall(request.build())
    }

    /** OAuth 2 MAC token header over ts, nonce, method, path with query, host and port. */
    private fun macAuthorization(token: AccessToken, method: String, url: HttpUrl): String {
        val ts = TapTime.getCurrentTimeInMillis() / 1000
        val nonce = UUID.randomUUID().toString().substring(0, 8)
        val uri = url.encodedPath + (url.encodedQuery?.let { "?$it" } ?: "")
        val normalized = "$ts\n$nonce\n$method\n$uri\n${url.host}\n${url.port}\n\n"
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(token.macKey.toByteArray(), "HmacSHA1"))
        val signature = Base64.getEncoder().encodeToString(mac.doFinal(normalized.toByteArray()))
        return "MAC id=\"${token.kid}\",ts=\"$ts\",nonce=\"$nonce\",mac=\"$signature\""
    }

    class Builder internal constructor(private val module: String, private val version: String) {
        private var domain = ""
        private var authorization = false
        private val client = OkHttpClient.Builder()

        fun enableAuthorization() = apply { authorization = true }

        fun domain(domain: String) = apply { this.domain = domain }

        fun connectTimeout(millis: Long) = apply { client.connectTimeout(millis, TimeUnit.MILLISECONDS) }

        fun writeTimeout(millis: Long) = apply { client.writeTimeout(millis, TimeUnit.MILLISECONDS) }

        fun readTimeout(millis: Long) = apply { client.readTimeout(millis, TimeUnit.MILLISECONDS) }

        fun build() = TapHttp("$module/$version", "https://$domain/".toHttpUrl(), authorization, client.build())
    }

    companion object {
        fun newBuilder(module: String, version: String) = Builder(module, version)
    }
}
