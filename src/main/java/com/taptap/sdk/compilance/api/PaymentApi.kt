/*
 * Sends a payment amount to two anti-addiction endpoints: one asks whether the current user may
 * pay that amount, and the other records a payment. Each function runs inside runAsync and builds
 * its request from netApi. It adds test_mode=1 in the test environment and the current user's
 * access token as a header, then decodes the response with TapJson. Results and errors reach the
 * caller's callback through dispatchMain, except an expired token, which is reported as message
 * 9001 through TapComplianceInternal instead.
 */
package com.taptap.sdk.compilance.api

import com.taptap.sdk.compilance.bean.CheckPaymentResult
import com.taptap.sdk.compilance.extensions.dispatchMain
import com.taptap.sdk.compilance.extensions.runAsync
import com.taptap.sdk.compilance.internal.TapComplianceInternal
import com.taptap.sdk.compilance.internal.logInfo
import com.taptap.sdk.compilance.internal.netApi
import com.taptap.sdk.compilance.model.UserModel
import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException
import com.taptap.sdk.kit.internal.extensions.isTokenExpired
import com.taptap.sdk.kit.internal.http.call.TapHttpCall
import com.taptap.sdk.kit.internal.http.hanlder.TapHttpParser
import com.taptap.sdk.kit.internal.http.hanlder.TapHttpRetry
import com.taptap.sdk.kit.internal.json.TapJson
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.serializer
import org.json.JSONObject

object PaymentApi {

    /**
     * The amount travels as a query parameter, so an amount of 600 gives a request to
     * /anti-addiction/v1/payable with amount=600.
     */
    fun checkPayment(amount: Int, callback: TapTapCallback<CheckPaymentResult>) = runAsync {
        val queries = mapOf("amount" to amount.toString())
        val param = netApi.get("/anti-addiction/v1/payable")
        queries.forEach { (key, value) -> param.addQuery(key, value) }
        if (TapComplianceInternal.isTestEnvironment()) {
            param.addQuery("test_mode", "1")
        }
        // With no signed-in user the header is still sent, with an empty value rather than left
        // out.
        val httpParam = param.addHeader(
            "X-TAP-Anti-Addiction-Token",
            UserModel.currentUser?.accessToken ?: ""
        )
        val call = TapHttpCall(
            httpParam,
            TapHttpParser.SdkDefaultParser<CheckPaymentResult> { jsonObject: JsonObject? ->
                var parsed: CheckPaymentResult? = null
                // A null body or a decoding exception leaves parsed as null; the exception is only
                // logged, and SdkDefaultParser decides what a null result means for the call.
                if (jsonObject != null) {
                    try {
                        val json = TapJson.json
                        parsed = json.decodeFromJsonElement(
                            json.serializersModule.serializer<CheckPaymentResult>(),
                            jsonObject
                        )
                    } catch (e: Exception) {
                        TapLogger.loge("TapJson", throwable = e)
                    }
                }
                parsed
            },
            TapHttpRetry.SdkDefault(httpParam.backoffHandler)
        )
        // Both outcomes go through dispatchMain before any callback method runs.
        call.enqueueResult().onSuccess { result ->
            dispatchMain {
                callback.onSuccess(result)
            }
        }.onFailure { e ->
            dispatchMain {
                // Token expiry is checked first, and in that case the caller's callback gets
                // neither onSuccess nor onFail.
                if (e.isTokenExpired()) {
                    // 9001: access token is no longer valid
                    TapComplianceInternal.notifyMessageInternal(9001)
                } else {
                    // Other errors are wrapped using only the cause's message, so the original
                    // exception is not attached as a cause.
                    callback.onFail(TapTapException("checkPayment failed, cause ${e.message}"))
                }
            }
        }
    }

    /**
     * The amount travels in a JSON body such as {"amount":600}, and the response comes back
     * untyped as a JsonElement.
     */
    fun submitPayment(amount: Int, callback: TapTapCallback<JsonElement>) = runAsync {
        val json = JSONObject().apply {
            put("amount", amount)
        }
        val bodyString: String? = json.toString()
        val param = netApi.postJson("anti-addiction/v1/payment-submit")
        val body = if (bodyString != null) JSONObject(bodyString) else JSONObject()
        if (TapComplianceInternal.isTestEnvironment()) {
            param.addQuery("test_mode", "1")
        }
        param.addBody(body)
        // The whole request body, including the amount, is written to the info log.
        logInfo("TapComplianceApi post: body=$body")
        val httpParam = param.addHeader(
            "X-TAP-Anti-Addiction-Token",
            UserModel.currentUser?.accessToken ?: ""
        )
        val call = TapHttpCall(
            httpParam,
            TapHttpParser.SdkDefaultParser<JsonElement> { jsonObject: JsonObject? ->
                var parsed: JsonElement? = null
                if (jsonObject != null) {
                    try {
                        val tapJson = TapJson.json
                        parsed = tapJson.decodeFromJsonElement(
                            tapJson.serializersModule.serializer<JsonElement>(),
                            jsonObject
                        )
                    } catch (e: Exception) {
                        TapLogger.loge("TapJson", throwable = e)
                    }
                }
                parsed
            },
            TapHttpRetry.SdkDefault(httpParam.backoffHandler)
        )
        // Delivery follows the same rules as checkPayment: main-thread dispatch, with token expiry
        // reported as 9001 instead of reaching the callback.
        call.enqueueResult().onSuccess { result ->
            dispatchMain {
                callback.onSuccess(result)
            }
        }.onFailure { e ->
            dispatchMain {
                if (e.isTokenExpired()) {
                    // 9001: access token is no longer valid
                    TapComplianceInternal.notifyMessageInternal(9001)
                } else {
                    callback.onFail(TapTapException("submitPayment failed, cause ${e.message}"))
                }
            }
        }
    }

}
