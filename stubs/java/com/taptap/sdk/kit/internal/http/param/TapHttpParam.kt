// Stand-in for TapTap's kit request params (not served by any registry).
package com.taptap.sdk.kit.internal.http.param

import com.taptap.sdk.kit.internal.http.TapHttp
import com.taptap.sdk.kit.internal.http.hanlder.TapHttpBackoffHandler
import kotlinx.serialization.json.JsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

abstract class TapHttpParam internal constructor(internal val http: TapHttp, val method: String, val path: String) {
    internal val queries = LinkedHashMap<String, String>()
    internal val headers = LinkedHashMap<String, String>()

    /** Per-request retry delays, handed to TapHttpRetry.SdkDefault. */
    val backoffHandler = TapHttpBackoffHandler()

    fun addQuery(key: String, value: String): TapHttpParam {
        queries[key] = value
        return this
    }

    fun addHeader(key: String, value: String): TapHttpParam {
        headers[key] = value
        return this
    }

    internal abstract fun body(): RequestBody?

    /** Sends the request; parser reads the envelope's data. */
    suspend fun <T> execute(parser: (JsonObject?) -> T?): Result<T> = http.execute(this, parser)
}

class TapHttpNoBodyParam internal constructor(http: TapHttp, path: String) : TapHttpParam(http, "GET", path) {
    override fun body(): RequestBody? = null
}

class TapHttpJsonParam internal constructor(http: TapHttp, path: String) : TapHttpParam(http, "POST", path) {
    private var json = JSONObject()

    fun addBody(body: JSONObject): TapHttpJsonParam {
        json = body
        return this
    }

    override fun body(): RequestBody = json.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
}
