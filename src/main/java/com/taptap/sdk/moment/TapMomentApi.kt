/*
 * Provides one authorized HTTP client for Moment endpoints and a generic GET that decodes
 * responses into a type chosen by the caller. The client is created lazily, and get builds each
 * request on it.
 */
package com.taptap.sdk.moment

import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.TapTapKit
import com.taptap.sdk.kit.internal.http.TapHttp
import com.taptap.sdk.kit.internal.http.param.TapHttpNoBodyParam
import com.taptap.sdk.kit.internal.json.TapJson
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.serializer

object TapMomentApi {

    /**
     * The client is built on first access, and host is read only then, so a later change of region
     * type does not move this client to another domain.
     */
    val netApi: TapHttp by lazy {
        TapHttp.newBuilder(
            "TapMoment",
            "4.5.0",
        ).enableAuthorization()
            .domain(
                host,
            )
            .connectTimeout(10000)
            .writeTimeout(5000)
            .readTimeout(5000)
            .build()
    }

    /**
     * Region type 1 selects the region-a hosts and any other value selects region-b; within the
     * chosen pair, isRND picks the rnd host.
     */
    val host: String
        get() = if (TapMomentInternal.getRegionType() == 1) {
            if (TapTapKit.isRND()) {
                "api-rnd.region-a.example"
            } else {
                "api.region-a.example"
            }
        } else {
            if (TapTapKit.isRND()) {
                "api-rnd.region-b.example"
            } else {
                "api.region-b.example"
            }
        }

    /**
     * 通用获取方法。params和headers参数都应为kv键值对应。
     */
    @JvmStatic
    suspend inline fun <reified T> get(
        path: String,
        params: Map<String, String>,
        headers: Map<String, String> = emptyMap(),
    ): Result<T> {
        // Query entries and headers are added in the maps' iteration order, with their values
        // passed unchanged.
        val param: TapHttpNoBodyParam = netApi.get(path)
        for ((k, v) in params) {
            param.addQuery(k, v)
        }
        for ((k, v) in headers) {
            param.addHeader(k, v)
        }
        // Decodes the response body into T, null when absent or unparsable
        return param.execute { jsonObject: JsonObject? ->
            val json = TapJson.json
            if (jsonObject != null) {
                try {
                    // A nullable serializer for T lets the callback return null; a decoding
                    // exception is logged and becomes null.
                    json.decodeFromJsonElement(
                        json.serializersModule.serializer<T?>(),
                        jsonObject,
                    )
                } catch (e: Exception) {
                    TapLogger.loge("TapJson", null, e)
                    null
                }
            } else {
                null
            }
        }
    }
}
