// Stand-in for TapTap's kit response parser (not served by any registry): reads the JSON envelope
// {"success":true,"now":<seconds>,"data":{...}}; on failure data holds code, msg/error, error_description.
package com.taptap.sdk.kit.internal.http.hanlder

import com.taptap.sdk.kit.internal.http.TapHttpException
import com.taptap.sdk.kit.internal.http.TapHttpServerError
import com.taptap.sdk.kit.internal.http.TapTime
import com.taptap.sdk.kit.internal.json.TapJson
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

interface TapHttpParser<T> {

    /** Returns the parsed data or throws a TapHttpException. */
    fun parse(httpCode: Int, body: String): T

    class SdkDefaultParser<T>(private val dataParser: (JsonObject?) -> T?) : TapHttpParser<T> {
        override fun parse(httpCode: Int, body: String): T {
            val ok = httpCode in 200..299
            val envelope = try {
                TapJson.json.parseToJsonElement(body).jsonObject
            } catch (e: Exception) {
                if (ok) throw TapHttpException.ParseError("not a JSON envelope: ${body.take(200)}")
                throw TapHttpException.ServerError(httpCode, TapHttpServerError())
            }
            envelope["now"]?.jsonPrimitive?.longOrNull?.let { TapTime.updateServerTime(it) }
            val data = envelope["data"] as? JsonObject
            if (!ok || envelope["success"]?.jsonPrimitive?.booleanOrNull != true) {
                val error = data?.let {
                    runCatching { TapJson.json.decodeFromJsonElement(TapHttpServerError.serializer(), it) }.getOrNull()
                }
                throw TapHttpException.ServerError(httpCode, error ?: TapHttpServerError())
            }
            return dataParser(data) ?: throw TapHttpException.ParseError("unreadable data: $data")
        }
    }
}
