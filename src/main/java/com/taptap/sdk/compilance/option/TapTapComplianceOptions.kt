/*
 * Holds the two compliance settings as a serializable options object whose toString returns its
 * JSON form through TapJson.
 */
package com.taptap.sdk.compilance.option

import androidx.annotation.Keep
import com.taptap.sdk.core.TapTapSdkBaseOptions
import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.json.TapJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

/**
 * @property showSwitchAccount 是否显示账号切换入口（默认 false）
 * @property useAgeRange 是否使用年龄分段控制（默认 true）
 */
@Serializable
@Keep
class TapTapComplianceOptions(
    val showSwitchAccount: Boolean = false,
    val useAgeRange: Boolean = true
) : TapTapSdkBaseOptions {

    override fun toString(): String {
        val jsonString = try {
            TapJson.json.encodeToString(this)
        } catch (e: Exception) {
            TapLogger.loge("TapJson", throwable = e)
            null
        }
        // If encoding fails, the error is logged and jsonString is null, so checkNotNull throws
        // IllegalStateException instead of returning text.
        return checkNotNull(jsonString)
    }
}
