/*
 * Reports Moment SDK events (init, start, success, fail, cancel) as business logs through an
 * openlog handle obtained from the injected core service. Each track method builds a string map
 * led by func_name and, except for init, session_id, then merges the caller's params. It encodes
 * that map to JSON and passes it to reportBizLog under the single key args. If JSON encoding
 * fails, the error is logged and a fixed error text is sent instead, so each call still makes one
 * report.
 */
package com.taptap.sdk.moment

import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.json.TapJson
import com.taptap.sdk.kit.internal.openlog.ITapOpenlog
import com.taptap.sdk.kit.internal.service.CoreService
import kotlinx.serialization.encodeToString
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object MomentTracker:KoinComponent{

    /**
     * Koin resolves this on first access, so a CoreService must be registered before any track
     * method runs.
     */
    internal val coreService: CoreService by inject()

    /**
     * The handle is obtained once, on the first report; if it is null, reportBizLog only writes
     * the local log line and sends nothing.
     */
    private val loggerHelper: ITapOpenlog?  by lazy {
        coreService.obtainOpenlog("TapMoment","4.5.0")
    }

    /**
     * Every track method ends here: action names the event, and params holds only the serialized
     * args entry.
     */
    private fun reportBizLog(action: String, params: Map<String, String> = emptyMap()) {
        TapLogger.logi(
            "TapMomentLog",
            "reportBizLog: action=$action, params=$params",
        )
        loggerHelper?.reportBusinessLog(
            action,
            params
        )
    }

    internal fun trackInit() {
        val keyMap = mapOf(
            "func_name" to "init",
        )
        val args = try {
            // This always encodes the single entry func_name=init; init carries no session id or
            // caller params.
            TapJson.json.encodeToString(keyMap)
        } catch (e: Exception) {
            TapLogger.loge("TapJson", null, e)
            null
        }
        reportBizLog(
            action = "init",
            params = mapOf(
                "args" to (args ?: "json convert error")
            )
        )
    }

    internal fun trackStart(funcName: String, sessionId: String, params: Map<String, String> = emptyMap()) {
        val keyMap = mutableMapOf<String, String>(
            "func_name" to funcName,
            "session_id" to sessionId
        )
        // Caller entries are merged after the fixed keys, so a caller entry named func_name or
        // session_id replaces them.
        keyMap.putAll(params)
        val serializedArgs = try {
            TapJson.json.encodeToString(keyMap)
        } catch (e: Exception) {
            TapLogger.loge("TapJson", null, e)
            null
        }
        reportBizLog(
            action = "start",
            params = mapOf(
                "args" to (serializedArgs ?: "json convert error")
            )
        )
    }

    internal fun trackSuccess(funcName: String, sessionId: String, params: Map<String, String> = emptyMap()) {
        val keyMap = mutableMapOf<String, String>(
            "func_name" to funcName,
            "session_id" to sessionId
        )
        keyMap.putAll(params)
        val serializedArgs = try {
            TapJson.json.encodeToString(keyMap)
        } catch (e: Exception) {
            TapLogger.loge("TapJson", null, e)
            null
        }
        reportBizLog(
            action = "success",
            params = mapOf(
                "args" to (serializedArgs ?: "json convert error")
            )
        )
    }

    /**
     * The error code and message are optional and are added only when non-null; for example,
     * errCode 1001 becomes error_code "1001".
     */
    internal fun trackFail(funcName: String, sessionId: String, params: Map<String, String> = emptyMap(), errCode: Int? = null, errMsg: String? = null) {
        val keyMap = mutableMapOf<String, String>(
            "func_name" to funcName,
            "session_id" to sessionId,
        )
        keyMap.putAll(params)
        // These are written after params, so they override any caller entries with the same names.
        if (errCode != null) {
            keyMap["error_code"] = errCode.toString()
        }
        if (errMsg != null) {
            keyMap["error_msg"] = errMsg
        }
        val serializedArgs = try {
            TapJson.json.encodeToString(keyMap)
        } catch (e: Exception) {
            TapLogger.loge("TapJson", null, e)
            null
        }
        reportBizLog(
            action = "fail",
            params = mapOf(
                "args" to (serializedArgs ?: "json convert error")
            )
        )
    }

    internal fun trackCancel(funcName: String, sessionId: String, params: Map<String, String> = emptyMap()) {
        val keyMap = mutableMapOf<String, String>(
            "func_name" to funcName,
            "session_id" to sessionId,
        )
        keyMap.putAll(params)
        val args = try {
            TapJson.json.encodeToString(keyMap)
        } catch (e: Exception) {
            TapLogger.loge("TapJson", null, e)
            null
        }
        reportBizLog(
            action = "cancel",
            params = mapOf(
                "args" to (args ?: "json convert error")
            )
        )
    }

}
