/*
 * Keeps the compliance module's stored and derived settings: configs cached as JSON in one
 * shared-preferences file, legacy tokens keyed by user id, and the time rules for minors.
 * isHoliday reads the in-memory real-name config rather than the cached copy. The legacy-token
 * lookup depends on the user id that TapComplianceInternal.startup stores. The alert text for code
 * 1030 combines the play check's text with the config's reject text.
 */
package com.taptap.sdk.compilance.internal

import android.content.Context
import android.content.SharedPreferences
import com.taptap.sdk.compilance.bean.RealNameConfig
import com.taptap.sdk.compilance.bean.UserAntiConfig
import com.taptap.sdk.compilance.model.UserModel
import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.TapTapKit
import com.taptap.sdk.kit.internal.json.TapJson
import kotlinx.serialization.encodeToString
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

internal object TapComplianceSettings {

    private const val KEY_REAL_NAME_CONFIG = "real_name_config"
    private const val KEY_USER_ANTI_CONFIG = "user_anti_config"
    /**
     * The legacy keys are prefixes; the user id is appended to each.
     */
    private const val KEY_LEGACY_TOKEN = "legacy_token_"
    private const val KEY_LEGACY_AGE_LIMIT = "legacy_age_limit_"

    /**
     * When null, isHoliday has only the weekday rule.
     */
    var realNameConfig: RealNameConfig? = null

    private val prefs: SharedPreferences
        get() = TapTapKit.context.getSharedPreferences("tap_compliance", Context.MODE_PRIVATE)

    /**
     * Null when nothing is stored or the stored JSON no longer decodes.
     */
    val cachedRealNameConfig: RealNameConfig?
        get() = prefs.getString(KEY_REAL_NAME_CONFIG, null)?.let { decode<RealNameConfig>(it) }

    val cachedUserAntiConfig: UserAntiConfig?
        get() = prefs.getString(KEY_USER_ANTI_CONFIG, null)?.let { decode<UserAntiConfig>(it) }

    fun cacheRealNameConfig(config: RealNameConfig) {
        // apply updates memory at once and writes to disk in the background.
        prefs.edit().putString(KEY_REAL_NAME_CONFIG, TapJson.json.encodeToString(config)).apply()
    }

    fun cacheUserAntiConfig(config: UserAntiConfig) {
        prefs.edit().putString(KEY_USER_ANTI_CONFIG, TapJson.json.encodeToString(config)).apply()
    }

    /**
     * Any decoding exception is logged and turns into null.
     */
    private inline fun <reified T> decode(text: String): T? = try {
        TapJson.json.decodeFromString<T>(text)
    } catch (e: Exception) {
        TapLogger.loge("TapJson", throwable = e)
        null
    }

    /**
     * The v1 token left by an earlier SDK for the current user and its age limit; ("", -1) when none.
     */
    fun getCachedLegacyAccessToken(): Pair<String, Int> {
        // Before startup the id is empty, so the keys are the bare prefixes.
        val userId = TapComplianceInternal.getUserId()
        return Pair(
            prefs.getString(KEY_LEGACY_TOKEN + userId, null) ?: "",
            prefs.getInt(KEY_LEGACY_AGE_LIMIT + userId, -1),
        )
    }

    fun clearLegacyCachedToken(userId: String) {
        prefs.edit().remove(KEY_LEGACY_TOKEN + userId).remove(KEY_LEGACY_AGE_LIMIT + userId).apply()
    }

    /**
     * Fridays, weekends and the dates the global config lists.
     */
    fun isHoliday(time: Long): Boolean {
        // The weekday and the formatted date both use the default time zone.
        val calendar = Calendar.getInstance().apply { timeInMillis = time }
        when (calendar.get(Calendar.DAY_OF_WEEK)) {
            Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY -> return true
        }
        // The day must match a holidays entry exactly, zero-padded as yyyy-MM-dd.
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(time))
        return realNameConfig?.holidays?.contains(day) == true
    }

    /**
     * Seconds from now to today's timeEnd ("HH:mm") when now lies in [timeStart, timeEnd), else 0.
     */
    fun getTimeToNightStrict(timeStart: String, timeEnd: String, now: Long): Int {
        // E.g. start 20:00, end 21:00 and now 20:30 give 1800; a bad time string, or an end not
        // after the start, gives 0.
        val start = timeOfDay(timeStart, now) ?: return 0
        val end = timeOfDay(timeEnd, now) ?: return 0
        if (now < start || now >= end) return 0
        return ((end - now) / 1000).toInt()
    }

    /**
     * Takes today's date of now and sets the clock to the given hour and minute; "21" alone lacks
     * a minute and gives null.
     */
    private fun timeOfDay(hhmm: String, now: Long): Long? {
        val parts = hhmm.split(":")
        val hour = parts.getOrNull(0)?.toIntOrNull() ?: return null
        val minute = parts.getOrNull(1)?.toIntOrNull() ?: return null
        return Calendar.getInstance().apply {
            timeInMillis = now
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
    }

    /**
     * Puts the remaining minutes (rounded up) in place of {remaining_minutes} in the text.
     */
    fun getRestTime(description: String, restTime: Int): String =
        description.replace("{remaining_minutes}", ((restTime.coerceAtLeast(0) + 59) / 60).toString())

    /**
     * Extra of message 1030; a missing title or description comes from the config's reject text.
     */
    fun generateAlertMessage(remainTime: Int, title: String?, description: String?): Map<String, Any> {
        // An empty or null title or description falls back to the reject text, then to an empty
        // string; e.g. remainTime 61 shows 2 minutes.
        val reject = UserModel.currentUserAntiConfig?.local?.timeRange?.text?.reject
        return mapOf(
            "remain_time" to remainTime,
            "title" to (title?.takeIf { it.isNotEmpty() } ?: reject?.title ?: ""),
            "description" to getRestTime(description?.takeIf { it.isNotEmpty() } ?: reject?.description ?: "", remainTime),
        )
    }
}
