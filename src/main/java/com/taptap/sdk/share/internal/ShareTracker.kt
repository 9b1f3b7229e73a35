/*
 * Reports the share SDK's lifecycle events (init, start, success, fail) as business logs. Each
 * track method builds a string map, serializes it to JSON and passes it under the single key
 * "args" to reportBizLog. reportBizLog writes a local log line and forwards the event to an
 * openlog handle taken from the injected CoreService. If serialization throws, the error is logged
 * and the text "json convert error" is sent instead, so the event is still reported.
 */
package com.taptap.sdk.share.internal

import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.json.TapJson
import com.taptap.sdk.kit.internal.openlog.ITapOpenlog
import com.taptap.sdk.kit.internal.service.CoreService
import kotlinx.serialization.encodeToString
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal object ShareTracker : KoinComponent {
    private val coreService by inject<CoreService>()

    /**
     * Created on first use, so CoreService is first resolved through Koin when a track method
     * runs. A null result from obtainOpenlog is kept, and later reports then only reach the local
     * log.
     */
    private val loggerHelper: ITapOpenlog? by lazy {
        coreService.obtainOpenlog("TapShare", "4.5.0")
    }

    private fun reportBizLog(
        action: String,
        params: Map<String, String> = mapOf()
    ) {
        TapLogger.logi("TapShareLog", "reportBizLog: action=$action, params=$params")
        // The safe call skips forwarding when no openlog was obtained. The local log line above is
        // still written.
        loggerHelper?.reportBusinessLog(action, params)
    }

    @JvmStatic
    fun trackInit() {
        mutableMapOf<String, String>("func_name" to "init").also {
            reportBizLog(
                "init",
                params = mapOf("args" to (try {
                    // The map here holds only func_name, so the JSON has that single entry.
                    TapJson.json.encodeToString<Map<String, String>>(it)
                } catch (e: Exception) {
                    TapLogger.loge("TapJson", exception = e)
                    null
                } ?: "json convert error"))
            )
        }
    }

    @JvmStatic
    fun trackStart(
        funcName: String,
        sessionId: String,
        params: Map<String, String> = mapOf()
    ) {
        // putAll runs after the fixed keys, so caller params named func_name or session_id replace
        // them. For example, params of session_id to x reports x instead of sessionId.
        mutableMapOf<String, String>("func_name" to funcName, "session_id" to sessionId).apply {
            putAll(params)
            reportBizLog(
                "start",
                params = mapOf("args" to (try {
                    TapJson.json.encodeToString<Map<String, String>>(this)
                } catch (e: Exception) {
                    TapLogger.loge("TapJson", exception = e)
                    null
                } ?: "json convert error"))
            )
        }
    }

    @JvmStatic
    fun trackSuccess(
        funcName: String,
        sessionId: String,
        params: Map<String, String> = mapOf()
    ) {
        mutableMapOf<String, String>("func_name" to funcName, "session_id" to sessionId).apply {
            putAll(params)
            reportBizLog(
                "success",
                params = mapOf("args" to (try {
                    TapJson.json.encodeToString<Map<String, String>>(this)
                } catch (e: Exception) {
                    TapLogger.loge("TapJson", exception = e)
                    null
                } ?: "json convert error"))
            )
        }
    }

    @JvmStatic
    fun trackFail(
        funcName: String,
        sessionId: String,
        params: Map<String, String> = mapOf(),
        errorCode: Int? = null,
        errorMsg: String? = null
    ) {
        mutableMapOf<String, String>("func_name" to funcName, "session_id" to sessionId).apply {
            putAll(params)
            // These are added after params, so they override caller keys with the same names. A
            // null code or message adds no entry.
            errorCode?.let {
                put("error_code", it.toString())
            }
            errorMsg?.let {
                put("error_msg", it)
            }
            reportBizLog(
                "fail",
                params = mapOf("args" to (try {
                    TapJson.json.encodeToString<Map<String, String>>(this)
                } catch (e: Exception) {
                    TapLogger.loge("TapJson", exception = e)
                    null
                } ?: "json convert error"))
            )
        }
    }
}
