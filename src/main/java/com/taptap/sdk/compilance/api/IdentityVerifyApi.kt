/*
 * Sends the compliance SDK's heartbeat, real-name and anti-addiction token requests over HTTP and
 * hands the parsed results to TapTapCallback listeners. Each method starts its work with runAsync
 * and builds a request through netApi. In the test environment it adds test_mode=1, and it always
 * adds the current user's anti-addiction token as a header. It then enqueues a TapHttpCall whose
 * parser decodes the JSON response into a result bean and yields null on any decoding error. Most
 * outcomes reach the callback through dispatchMain, but checkPlay and the early validation
 * failures call it directly. The only state kept between calls is the retry counter used by
 * getTokenWithTapToken.
 */
package com.taptap.sdk.compilance.api

import com.taptap.sdk.compilance.bean.CheckPlayResult
import com.taptap.sdk.compilance.bean.IdentityVerifyState
import com.taptap.sdk.compilance.bean.request.HeartbeatRequestParams
import com.taptap.sdk.compilance.bean.request.IdentityVerifyRequestParams
import com.taptap.sdk.compilance.bean.request.UpgradeTokenRequestParams
import com.taptap.sdk.compilance.extensions.dispatchMain
import com.taptap.sdk.compilance.extensions.runAsync
import com.taptap.sdk.compilance.internal.TapComplianceInternal
import com.taptap.sdk.compilance.internal.TapComplianceSettings
import com.taptap.sdk.compilance.internal.getAuthorization
import com.taptap.sdk.compilance.internal.getHost
import com.taptap.sdk.compilance.internal.logInfo
import com.taptap.sdk.compilance.internal.netApi
import com.taptap.sdk.compilance.model.PlayLogModel
import com.taptap.sdk.compilance.model.TapLoginModel
import com.taptap.sdk.compilance.model.UserModel
import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException
import com.taptap.sdk.kit.internal.extensions.isTokenExpired
import com.taptap.sdk.kit.internal.http.TapHttpException
import com.taptap.sdk.kit.internal.http.call.TapHttpCall
import com.taptap.sdk.kit.internal.http.hanlder.TapHttpParser
import com.taptap.sdk.kit.internal.http.hanlder.TapHttpRetry
import com.taptap.sdk.kit.internal.json.TapJson
import com.taptap.sdk.login.AccessToken
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.serializer
import org.json.JSONObject

internal object IdentityVerifyApi {

    /**
     * Header under which every request here carries UserModel.currentUser's access token; with no
     * current user the header is still added, with an empty value.
     */
    private const val TAP_HTTP_TOKEN_KEY = "X-TAP-Anti-Addiction-Token"

    /**
     * Marked volatile so a decrement or reset made on one background thread is seen by the next
     * request on another. Example: at 1, a first invalid_time error drops it to 0 and retries; a
     * second invalid_time error sees 0, fails the callback and puts it back to 1.
     */
    @Volatile
    private var tapAuthRequestRetryCount = 1


    /**
     * Reports the current PlayLogModel session as a heartbeat. Unlike the other methods, it calls
     * the callback without dispatchMain. A token-expired failure never reaches the callback at
     * all; it raises internal message 9001 instead.
     */
    fun checkPlay(callback: TapTapCallback<CheckPlayResult>) = runAsync {
        val path = "/anti-addiction/v1/heartbeat"
        val requestParams = HeartbeatRequestParams(PlayLogModel.sessionId)
        // A serialization error does not abort the request: body becomes null and an empty JSON
        // object is posted in its place.
        val body = try {
            val json = TapJson.json
            json.encodeToString(json.serializersModule.serializer<HeartbeatRequestParams>(), requestParams)
        } catch (e: Exception) {
            TapLogger.loge("TapJson", throwable = e)
            null
        }
        val param = netApi.postJson(path)
        // Parses the kotlinx string back into an org.json object, the form that addBody is given
        // here.
        val bodyJson = if (body != null) JSONObject(body) else JSONObject()
        if (TapComplianceInternal.isTestEnvironment()) {
            param.addQuery("test_mode", "1")
        }
        param.addBody(bodyJson)
        logInfo("TapComplianceApi post: body=$bodyJson")
        // The request passed to TapHttpCall is the value returned by addHeader, so the header must
        // be added last, after the query and body.
        val requestParam = param.addHeader(TAP_HTTP_TOKEN_KEY, UserModel.currentUser?.accessToken.orEmpty())
        TapHttpCall<CheckPlayResult>(
            requestParam,
            TapHttpParser.SdkDefaultParser<CheckPlayResult> { jsonObject: JsonObject? ->
                if (jsonObject != null) {
                    try {
                        val json = TapJson.json
                        json.decodeFromJsonElement(json.serializersModule.serializer<CheckPlayResult?>(), jsonObject)
                    } catch (e: Exception) {
                        TapLogger.loge("TapJson", throwable = e)
                        null
                    }
                } else {
                    null
                }
            },
            TapHttpRetry.SdkDefault(requestParam.backoffHandler),
        ).enqueueResult()
            .onSuccess { result ->
                callback.onSuccess(result)
            }
            .onFailure { cause ->
                if (cause.isTokenExpired()) {
                    TapComplianceInternal.notifyMessageInternal(9001)
                } else {
                    callback.onFail(TapTapException("checkPlay failed, cause=${cause.message}"))
                }
            }
    }

    /**
     * Signs a GET to the TapTap-token endpoint with the token's kid and macKey, then delivers the
     * decoded IdentityVerifyState on the main thread. It calls itself again to retry with the same
     * token and callback.
     */
    fun getTokenWithTapToken(token: AccessToken?, callback: TapTapCallback<IdentityVerifyState>) {
        runAsync {
            // When the local check rejects the token, no request is sent and the failure is
            // reported on the background thread, not through dispatchMain.
            if (!TapLoginModel.checkAccessTokenLocally(token)) {
                callback.onFail(TapTapException("no valid access token found"))
                return@runAsync
            }
            val path = "/real-name/v1/anti-addiction-token-taptap"
            // header
            val authorizationParams = "?client_id=${TapComplianceInternal.clientId}"
            // With a null token, authorization stays null and the Authorization header is simply
            // left out.
            val authorization = token?.let {
                getAuthorization(
                    "https://${getHost()}$path$authorizationParams",
                    "GET",
                    it.kid,
                    it.macKey,
                )
            }
            val headers = mutableMapOf<String, String>().apply {
                authorization?.let { this["Authorization"] = authorization }
            }

            // Headers are copied onto the request in map order before test_mode and the
            // anti-addiction token are added.
            val param = netApi.get(path)
            for ((key, value) in headers) {
                param.addHeader(key, value)
            }
            if (TapComplianceInternal.isTestEnvironment()) {
                param.addQuery("test_mode", "1")
            }
            val requestParam = param.addHeader(TAP_HTTP_TOKEN_KEY, UserModel.currentUser?.accessToken.orEmpty())
            TapHttpCall<IdentityVerifyState>(
                requestParam,
                TapHttpParser.SdkDefaultParser<IdentityVerifyState> { jsonObject: JsonObject? ->
                    if (jsonObject != null) {
                        try {
                            val json = TapJson.json
                            json.decodeFromJsonElement(
                                json.serializersModule.serializer<IdentityVerifyState?>(),
                                jsonObject,
                            )
                        } catch (e: Exception) {
                            TapLogger.loge("TapJson", throwable = e)
                            null
                        }
                    } else {
                        null
                    }
                },
                TapHttpRetry.SdkDefault(requestParam.backoffHandler),
            ).enqueueResult()
                .onSuccess {
                    // Resets the counter so the next invalid_time error gets its one retry again.
                    tapAuthRequestRetryCount = 1
                    dispatchMain {
                        callback.onSuccess(it)
                    }
                }
                .onFailure {
                    // The retry counter is shared by every caller of this object, not kept per
                    // request. Only a server error of "invalid_time" while the counter is positive
                    // triggers one more attempt with the same token and callback. A success and any
                    // other exit through this branch restore the counter to 1.
                    if (it is TapHttpException.ServerError && it.error.error == "invalid_time" && tapAuthRequestRetryCount > 0) {
                        // 服务端返回 invalid_time 时重试一次
                        tapAuthRequestRetryCount--
                        getTokenWithTapToken(token, callback)
                    } else {
                        tapAuthRequestRetryCount = 1
                        dispatchMain {
                            // A failure with no message is reported as a TapTapException with an
                            // empty message.
                            callback.onFail(TapTapException(it.message ?: ""))
                        }
                    }

                }
        }
    }

    /**
     * 手动发送实名认证
     */
    fun requestIdentityVerifyInfoManually(
        name: String,
        idCard: String,
        callback: TapTapCallback<IdentityVerifyState>? = null,
    ) = runAsync {
        // Posts the user-entered name and ID number. The callback is optional; with null, the
        // result is decoded and then dropped.
        val path = "/real-name/v1/anti-addiction-token-manual"
        val requestParams = IdentityVerifyRequestParams(name, idCard)
        // As in checkPlay, a serialization error sends an empty JSON object rather than stopping
        // the call.
        val body = try {
            val json = TapJson.json
            json.encodeToString(json.serializersModule.serializer<IdentityVerifyRequestParams>(), requestParams)
        } catch (e: Exception) {
            TapLogger.loge("TapJson", throwable = e)
            null
        }
        val param = netApi.postJson(path)
        val bodyJson = if (body != null) JSONObject(body) else JSONObject()
        if (TapComplianceInternal.isTestEnvironment()) {
            param.addQuery("test_mode", "1")
        }
        param.addBody(bodyJson)
        // Only the path is logged here, so the name and ID number in the body are not written to
        // the log.
        logInfo("TapComplianceApi post: $path")
        val requestParam = param.addHeader(TAP_HTTP_TOKEN_KEY, UserModel.currentUser?.accessToken.orEmpty())
        TapHttpCall<IdentityVerifyState>(
            requestParam,
            TapHttpParser.SdkDefaultParser<IdentityVerifyState> { jsonObject: JsonObject? ->
                if (jsonObject != null) {
                    try {
                        val json = TapJson.json
                        json.decodeFromJsonElement(
                            json.serializersModule.serializer<IdentityVerifyState?>(),
                            jsonObject,
                        )
                    } catch (e: Exception) {
                        TapLogger.loge("TapJson", throwable = e)
                        null
                    }
                } else {
                    null
                }
            },
            TapHttpRetry.SdkDefault(requestParam.backoffHandler),
        ).enqueueResult()
            .onSuccess { result ->
                dispatchMain {
                    // The safe call means a null callback makes both branches no-ops apart from
                    // the dispatch itself.
                    callback?.onSuccess(result)
                }
            }
            .onFailure { cause ->
                dispatchMain {
                    callback?.onFail(TapTapException("requestIdentityVerifyInfo, cause=${cause.message}"))
                }
            }
    }

    /**
     * 认证服务远程认证
     */
    fun requestIdentityVerifyInfoRemotely(callback: TapTapCallback<IdentityVerifyState>) = runAsync {
        // A GET with no body; the server has only the anti-addiction token header and the optional
        // test_mode query to work from.
        val path = "/real-name/v1/anti-addiction-token"
        val param = netApi.get(path)
        if (TapComplianceInternal.isTestEnvironment()) {
            param.addQuery("test_mode", "1")
        }
        val requestParam = param.addHeader(TAP_HTTP_TOKEN_KEY, UserModel.currentUser?.accessToken.orEmpty())
        TapHttpCall<IdentityVerifyState>(
            requestParam,
            TapHttpParser.SdkDefaultParser<IdentityVerifyState> { jsonObject: JsonObject? ->
                if (jsonObject != null) {
                    try {
                        val json = TapJson.json
                        json.decodeFromJsonElement(
                            json.serializersModule.serializer<IdentityVerifyState?>(),
                            jsonObject,
                        )
                    } catch (e: Exception) {
                        TapLogger.loge("TapJson", throwable = e)
                        null
                    }
                } else {
                    null
                }
            },
            TapHttpRetry.SdkDefault(requestParam.backoffHandler),
        ).enqueueResult()
            .onSuccess { result ->
                dispatchMain {
                    // Success and failure are both posted to the main thread, matching the manual
                    // request path.
                    callback.onSuccess(result)
                }
            }
            .onFailure { cause ->
                dispatchMain {
                    callback.onFail(TapTapException("verify remotely failed, cause=${cause.message}"))
                }
            }
    }

    /**
     * 认证服务升级令牌
     */
    fun upgradeToken(callback: TapTapCallback<IdentityVerifyState>) = runAsync {
        // The cached pair holds the legacy token string first and a number second. It is rejected
        // when the string is empty or the number is negative, and in that case no request is made.
        val cachedV1Token = TapComplianceSettings.getCachedLegacyAccessToken()
        if (cachedV1Token.first.isEmpty() || cachedV1Token.second < 0) {
            // Called directly on the background thread, before any request or dispatchMain.
            callback.onFail(TapTapException("legacy token invalid"))
            return@runAsync
        }
        TapLogger.logi("TapComplianceLog", "has cached v1 token")
        val path = "/real-name/v1/anti-addiction-token-upgrade"
        // Only the legacy token string is sent; the second value of the pair is used only for the
        // validity check above.
        val requestParams = UpgradeTokenRequestParams(cachedV1Token.first)
        val body = try {
            val json = TapJson.json
            json.encodeToString(json.serializersModule.serializer<UpgradeTokenRequestParams>(), requestParams)
        } catch (e: Exception) {
            TapLogger.loge("TapJson", throwable = e)
            null
        }
        val param = netApi.postJson(path)
        // If encoding failed, the upgrade request goes out with an empty JSON object and no legacy
        // token.
        val bodyJson = if (body != null) JSONObject(body) else JSONObject()
        if (TapComplianceInternal.isTestEnvironment()) {
            param.addQuery("test_mode", "1")
        }
        param.addBody(bodyJson)
        logInfo("TapComplianceApi post: body=$bodyJson")
        val requestParam = param.addHeader(TAP_HTTP_TOKEN_KEY, UserModel.currentUser?.accessToken.orEmpty())
        TapHttpCall<IdentityVerifyState>(
            requestParam,
            TapHttpParser.SdkDefaultParser<IdentityVerifyState> { jsonObject: JsonObject? ->
                if (jsonObject != null) {
                    try {
                        val json = TapJson.json
                        json.decodeFromJsonElement(
                            json.serializersModule.serializer<IdentityVerifyState?>(),
                            jsonObject,
                        )
                    } catch (e: Exception) {
                        TapLogger.loge("TapJson", throwable = e)
                        null
                    }
                } else {
                    null
                }
            },
            TapHttpRetry.SdkDefault(requestParam.backoffHandler),
        ).enqueueResult()
            .onSuccess { result ->
                dispatchMain {
                    // A successful upgrade leaves the cached legacy token in place; only the
                    // failure branch removes it.
                    callback.onSuccess(result)
                }
            }
            .onFailure { cause ->
                dispatchMain {
                    // After the failure callback is queued, the legacy token for the current user
                    // id is cleared for every failure cause, network errors included. The clearing
                    // runs on the current thread without waiting for the callback.
                    callback.onFail(TapTapException("upgrade token failed, cause=${cause.message}"))
                }
                // 升级失败后清除本地旧令牌
                TapComplianceSettings.clearLegacyCachedToken(TapComplianceInternal.getUserId())
            }
    }
}
