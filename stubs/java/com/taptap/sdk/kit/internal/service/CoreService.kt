// Stand-in for TapTap's core service (not served by any registry): keeps the business log in memory and in Log.
package com.taptap.sdk.kit.internal.service

import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.openlog.ITapOpenlog
import java.util.Collections

class CoreService {

    /** One line per reported event: "module/version action params". */
    val businessLogs: MutableList<String> = Collections.synchronizedList(mutableListOf())

    fun obtainOpenlog(module: String, version: String): ITapOpenlog? = object : ITapOpenlog {
        override fun reportBusinessLog(action: String, params: Map<String, String>) {
            val line = "$module/$version $action $params"
            businessLogs.add(line)
            TapLogger.logi("TapOpenlog", line)
        }
    }
}
