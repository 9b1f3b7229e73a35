/*
 * Fetches two compliance configurations, the global real-name config and the current user's
 * anti-addiction config, each as an authenticated GET that runs off the main thread. Both requests
 * add a test_mode query in the test environment, send the current user's access token as a header,
 * decode the JSON body with TapJson and retry with the SDK's default backoff. A successful result
 * is cached in TapComplianceSettings, and the callback is always invoked through dispatchMain. On
 * a server error, a previously cached config stands in for the fresh one.
 */
package com.taptap.sdk.compilance.api

import com.taptap.sdk.compilance.bean.RealNameConfig
import com.taptap.sdk.compilance.bean.UserAntiConfig
import com.taptap.sdk.compilance.extensions.dispatchMain
import com.taptap.sdk.compilance.extensions.runAsync
import com.taptap.sdk.compilance.internal.TapComplianceInternal
import com.taptap.sdk.compilance.internal.TapComplianceSettings
import com.taptap.sdk.compilance.internal.logInfo
import com.taptap.sdk.compilance.internal.netApi
import com.taptap.sdk.compilance.model.UserModel
import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException
import com.taptap.sdk.kit.internal.extensions.isServerError
import com.taptap.sdk.kit.internal.extensions.isTokenExpired
import com.taptap.sdk.kit.internal.http.call.TapHttpCall
import com.taptap.sdk.kit.internal.http.hanlder.TapHttpParser
import com.taptap.sdk.kit.internal.http.hanlder.TapHttpRetry
import com.taptap.sdk.kit.internal.json.TapJson
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.serializer

internal object ConfigApi {
    fun fetchRealNameConfig(callback: TapTapCallback<RealNameConfig>) = runAsync {
        val param = netApi.get("/real-name/v1/get-global-config")
        if (TapComplianceInternal.isTestEnvironment()) {
            param.addQuery("test_mode", "1")
        }
        // With no current user the token header is still sent, but with an empty value.
        val httpParam = param.addHeader("X-TAP-Anti-Addiction-Token", UserModel.currentUser?.accessToken ?: "")
        val apiResult = TapHttpCall(
            httpParam,
            TapHttpParser.SdkDefaultParser<RealNameConfig> { jsonObject: JsonObject? ->
                jsonObject?.let {
                    // A body that fails to decode is logged and becomes null instead of an
                    // exception escaping the parser.
                    try {
                        val json = TapJson.json
                        json.decodeFromJsonElement(json.serializersModule.serializer<RealNameConfig>(), it)
                    } catch (e: Exception) {
                        TapLogger.loge("TapJson", throwable = e)
                        null
                    }
                }
            },
            TapHttpRetry.SdkDefault(httpParam.backoffHandler)
        ).enqueueResult()

        if (apiResult.isSuccess) {
            val config = apiResult.getOrThrow()

            // The callback is queued on the main thread before the config is cached and stored
            // below, so code in it cannot count on settings already holding this config.
            dispatchMain { callback.onSuccess(config) }

            //设置到 settings 中
            TapComplianceSettings.cacheRealNameConfig(apiResult.getOrThrow())
            TapComplianceSettings.realNameConfig = apiResult.getOrThrow()
        }

        // The cache is read here on the background thread. It is used only when the failure is a
        // server error, and it then also becomes the current realNameConfig.
        apiResult.exceptionOrNull()?.let { throwable ->
            //使用缓存
            val config = TapComplianceSettings.cachedRealNameConfig

            dispatchMain {
                if (config != null && throwable.isServerError()) {
                    TapComplianceSettings.realNameConfig = config
                    callback.onSuccess(config)
                } else {
                    // toString() turns a null message into the text "null" rather than failing.
                    callback.onFail(TapTapException(throwable.message.toString()))
                }
            }
        }
    }

    fun fetchUserAntiConfig(callback: TapTapCallback<UserAntiConfig>) = runAsync {
        logInfo("fetchUserAntiConfig")

        val param = netApi.get("/anti-addiction/v1/get-config-by-token")
        param.addQuery("platform", "android")
        if (TapComplianceInternal.isTestEnvironment()) {
            param.addQuery("test_mode", "1")
        }
        val httpParam = param.addHeader("X-TAP-Anti-Addiction-Token", UserModel.currentUser?.accessToken ?: "")
        val apiResult = TapHttpCall(
            httpParam,
            TapHttpParser.SdkDefaultParser<UserAntiConfig> { jsonObject: JsonObject? ->
                jsonObject?.let {
                    try {
                        val json = TapJson.json
                        json.decodeFromJsonElement(json.serializersModule.serializer<UserAntiConfig>(), it)
                    } catch (e: Exception) {
                        TapLogger.loge("TapJson", throwable = e)
                        null
                    }
                }
            },
            TapHttpRetry.SdkDefault(httpParam.backoffHandler)
        ).enqueueResult()

        if (apiResult.isSuccess) {
            // The config is cached and applied to UserModel before the success callback is
            // dispatched.
            apiResult.getOrThrow().let {
                TapComplianceSettings.cacheUserAntiConfig(it)
                UserModel.updateUserAntiConfig(it)
            }
            dispatchMain { callback.onSuccess(apiResult.getOrThrow()) }
        }

        apiResult.exceptionOrNull()?.let { throwable ->
            dispatchMain {
                //使用缓存
                val userAntiConfig = TapComplianceSettings.cachedUserAntiConfig

                // This check comes first, so an expired token sends message 9001 even when a
                // cached config exists, and the callback receives neither onSuccess nor onFail.
                if (throwable.isTokenExpired()) {
                    TapComplianceInternal.notifyMessageInternal(9001)
                } else if (throwable.isServerError() && userAntiConfig != null) {
                    // Unlike the success path, this fallback neither recaches nor updates
                    // UserModel; it only hands the cached config to the caller.
                    callback.onSuccess(userAntiConfig)
                } else {
                    callback.onFail(TapTapException("fetch user anti config error, detail=$throwable"))
                }
            }
        }
    }
}
