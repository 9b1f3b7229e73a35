/*
 * Each track call builds a key map and passes it to reportBizLog, which encodes it as JSON, logs
 * it locally and hands it to the openlog reporter obtained from CoreService on the first report.
 */
package com.taptap.sdk.review.internal

import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.json.TapJson
import com.taptap.sdk.kit.internal.openlog.ITapOpenlog
import com.taptap.sdk.kit.internal.service.CoreService
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Reports review calls as business log events. Each event carries one "args" entry holding the
 * JSON of a key map with func_name and, except for init, session_id.
 */
object ReviewTracker : KoinComponent {

    private val coreService: CoreService by inject()

    /**
     * Built on first use, so Koin must be able to supply CoreService by then; while it is null,
     * events are only written to the local log.
     */
    private val loggerHelper: ITapOpenlog? by lazy {
        coreService.obtainOpenlog("TapReview", "4.5.0")
    }

    private fun reportBizLog(action: String, keyMap: Map<String, String>) {
        // If encoding throws, the error is logged and args falls back to a fixed text, so the
        // event is still reported.
        val args = try {
            TapJson.json.encodeToString(keyMap)
        } catch (e: Exception) {
            TapLogger.loge("TapJson", null, e)
            null
        }
        val params = mapOf("args" to (args ?: "json convert error"))
        TapLogger.logi("TapReviewLog", "reportBizLog: action=$action, params=$params")
        loggerHelper?.reportBusinessLog(action, params)
    }

    // Public: ReviewInitializer, in Java, calls it.
    fun trackInit() {
        reportBizLog("init", mapOf("func_name" to "init"))
    }

    internal fun trackStart(funcName: String, sessionId: String) {
        reportBizLog("start", mapOf("func_name" to funcName, "session_id" to sessionId))
    }

    internal fun trackSuccess(funcName: String, sessionId: String) {
        reportBizLog("success", mapOf("func_name" to funcName, "session_id" to sessionId))
    }

    internal fun trackFail(funcName: String, sessionId: String, errMsg: String?) {
        // error_msg is added only when a message exists, e.g. trackFail("openReview", id, null)
        // sends just func_name and session_id.
        val keyMap = mutableMapOf("func_name" to funcName, "session_id" to sessionId)
        if (errMsg != null) {
            keyMap["error_msg"] = errMsg
        }
        reportBizLog("fail", keyMap)
    }
}
