/*
 * Sends authenticated GET and JSON POST calls to the compliance service and decodes each reply
 * into a type the caller chooses. Both functions build a request from netApi and copy the caller's
 * queries onto it. They add test_mode=1 when TapComplianceInternal reports a test environment,
 * attach the current user's anti-addiction token, then pass the request to netApi.execute with a
 * decoder for the JSON reply. They are inline with a reified T so the decoder can resolve T's
 * serializer at each call site.
 */
package com.taptap.sdk.compilance.internal

import com.taptap.sdk.compilance.model.UserModel
import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.json.TapJson
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import org.json.JSONObject

internal object TapComplianceApi {

    /**
     * The query and header maps default to empty, so a call with only a path sends just the test
     * flag and the token.
     */
    suspend inline fun <reified T> get(
        path: String,
        queries: Map<String, String> = mutableMapOf(),
        headers: Map<String, String> = mutableMapOf()
    ): Result<T> {
        val request = netApi.get(
            path,
        ).apply {
            queries.onEach { queryMap ->
                this.addQuery(queryMap.key, queryMap.value)
            }
            headers.onEach { headerMap ->
                this.addHeader(headerMap.key, headerMap.value)
            }
            if (TapComplianceInternal.isTestEnvironment()) {
                this.addQuery("test_mode", "1")
            }
            // With no current user or no token, the header is still sent, with an empty value.
            this.addHeader("X-TAP-Anti-Addiction-Token", UserModel.currentUser?.accessToken ?: "")
        }
        // parses the response data into T, null when missing or malformed
        return netApi.execute(request) { jsonObject: JsonObject? ->
            if (jsonObject != null) {
                try {
                    TapJson.json.decodeFromJsonElement<T?>(jsonObject)
                } catch (e: Exception) {
                    TapLogger.loge("TapJson", throwable = e)
                    null
                }
            } else {
                null
            }
        }
    }

    suspend inline fun <reified T> post(
        path: String,
        queries: Map<String, String> = mutableMapOf(),
        body: String? = null
    ): Result<T> {
        val request = netApi.postJson(
            path,
        ).apply {
            queries.onEach { queryMap ->
                this.addQuery(queryMap.key, queryMap.value)
            }
            // A null body is sent as an empty JSON object, while a body string that is not valid
            // JSON makes the JSONObject constructor throw here, before the request is executed.
            val bodyJson = if (body != null) JSONObject(body) else JSONObject()
            if (TapComplianceInternal.isTestEnvironment()) {
                this.addQuery("test_mode", "1")
            }
            this.addBody(bodyJson)
            // The full body text goes to logInfo, including any values the caller put in it.
            logInfo("TapComplianceApi post: body=${bodyJson}")
            this.addHeader("X-TAP-Anti-Addiction-Token", UserModel.currentUser?.accessToken ?: "")
        }
        // parses the response data into T, null when missing or malformed
        return netApi.execute(request) { jsonObject: JsonObject? ->
            if (jsonObject != null) {
                try {
                    TapJson.json.decodeFromJsonElement<T?>(jsonObject)
                } catch (e: Exception) {
                    TapLogger.loge("TapJson", throwable = e)
                    null
                }
            } else {
                null
            }
        }
    }

}
