/*
 * Drives the compliance module against the servers TapTest starts, with each test shaping their
 * answers through TapTest.data settings. Every code the module reports, with its extra map, is
 * collected through the callback registered in setUp, so tests clear the list and wait for the
 * next entry. Helpers read the request paths, the loading dialog and the last toast, and at()
 * moves the server clock to a time of today. tearDown undoes the global changes so one test's
 * timing handler, clock or settings do not reach the next.
 */
package com.taptap.sdk.compilance

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import com.taptap.sdk.TapTest
import com.taptap.sdk.compilance.api.ConfigApi
import com.taptap.sdk.compilance.api.IdentityVerifyApi
import com.taptap.sdk.compilance.api.PaymentApi
import com.taptap.sdk.compilance.bean.*
import com.taptap.sdk.compilance.internal.TapComplianceApi
import com.taptap.sdk.compilance.internal.TapComplianceSettings
import com.taptap.sdk.compilance.model.*
import com.taptap.sdk.compilance.option.TapTapComplianceOptions
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException
import com.taptap.sdk.kit.internal.http.TapTime
import com.taptap.sdk.login.AccessToken
import com.taptap.sdk.login.TapTapAccount
import com.taptap.sdk.login.TapTapLogin
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ComplianceTest {
    /**
     * Every (code, extra) pair the compliance callback received, in arrival order; startup()
     * empties it before each run.
     */
    private val codes = mutableListOf<Pair<Int, Map<String, Any>?>>()
    private lateinit var activity: Activity
    /**
     * today uses the yyyy-MM-dd form that both RealNameConfig holiday lists and the tap.holidays
     * server setting are given in.
     */
    private val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    private val today = day.format(Date())

    /**
     * Keeps whichever outcome arrived; done turns true once either field is set, which is what the
     * waitFor loops poll for.
     */
    private class Cb<T> : TapTapCallback<T> {
        var ok: T? = null
        var fail: TapTapException? = null
        val done get() = ok != null || fail != null
        override fun onSuccess(result: T) { ok = result }
        override fun onFail(exception: TapTapException) { fail = exception }
    }

    /**
     * Each test starts from a fresh SDK init with no TapTap account and no user config, so it
     * chooses its own login path.
     */
    @Before
    fun setUp() {
        activity = TapTest.init()
        TapTapCompliance.registerComplianceCallback(object : TapTapComplianceCallback {
            override fun onComplianceResult(code: Int, extra: Map<String, Any>?) { codes += code to extra }
        })
        TapTapLogin.currentTapAccount = null
        UserModel.currentUserAntiConfig = null
    }

    /**
     * Unbinds any timing handler, puts the server clock back to the device clock in seconds, and
     * drops the settings folder.
     */
    @After
    fun tearDown() {
        TimingModel.unbind()
        TapTime.updateServerTime(System.currentTimeMillis() / 1000)
        System.clearProperty("standin.data")
    }

    /**
     * Keeps what follows the host's ".example" in each logged line, e.g.
     * "...example/real-name/v1/get-global-config -> 200" becomes "/real-name/v1/get-global-config
     * -> 200", then empties the log so later calls see only new requests.
     */
    private fun paths() = TapTest.http().map { it.substringAfter(".example") }.also { TapTest.http().clear() }

    /**
     * Looked up by tag on the activity's fragment manager; null means the dialog is not attached.
     */
    private fun loading() = activity.fragmentManager.findFragmentByTag("ComplianceLoadingDialog")

    /**
     * Reads the message from the latest toast's custom view, so it fails when no such toast was
     * shown.
     */
    private fun toast() = (ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_toast_message)).text.toString()

    /**
     * Clearing first makes the wait end on the code this startup produces, not an earlier one.
     */
    private fun startup(userId: String) {
        codes.clear()
        TapTapCompliance.startup(activity, userId)
        TapTest.waitFor { codes.isNotEmpty() }
    }

    /** The server's clock shows this time of today (then runs on: the seconds left may be one less). */
    private fun at(hhmmss: String) {
        // "11:58:30" splits into h=11, m=58, s=30; today's calendar is set to them and handed to
        // TapTime in epoch seconds.
        val (h, m, s) = hhmmss.split(":").map { it.toInt() }
        TapTime.updateServerTime(Calendar.getInstance().run { set(Calendar.HOUR_OF_DAY, h); set(Calendar.MINUTE, m); set(Calendar.SECOND, s); timeInMillis / 1000 })
    }

    /** Minors may play 11:00-12:00 on holidays, decided on the device. */
    private fun localPolicy() {
        // Today and 2024-01-02 count as holidays. The {remaining_minutes} placeholder is filled
        // with remaining seconds rounded up to minutes, e.g. 90 s gives 2.
        TapComplianceSettings.realNameConfig = RealNameConfig(listOf(today, "2024-01-02"))
        UserModel.currentUserAntiConfig = UserAntiConfig(AntiAddiction("local", "time_range"), LocalConfig(TimeRange("11:00", "12:00",
            TimeRangeText(AlertText("可以游戏", "还可玩{remaining_minutes}分钟"), AlertText("健康提示", "今日不可游戏")))))
    }

    /**
     * With an account already logged in, startup shows the loading dialog and fetches the global
     * config. It then exchanges the account's token, reads the user's config and sends one
     * heartbeat, in that order, and reports 500 with no extra.
     */
    @Test
    fun startupRunsTheModulesFlowAndReportsLoginSuccess() {
        TapTapLogin.currentTapAccount = TapTapAccount("union1", AccessToken("kid1", "mac1"))
        TapTapCompliance.startup(activity, "union1")
        // Running the posted UI work makes the dialog visible before any answer has arrived.
        TapTest.idle()
        assertNotNull(loading())
        TapTest.waitFor { codes.isNotEmpty() }

        assertEquals(listOf(500 to null), codes)
        assertNull(loading())
        assertEquals(listOf("/real-name/v1/get-global-config -> 200", "/real-name/v1/anti-addiction-token-taptap -> 200",
            "/anti-addiction/v1/get-config-by-token?platform=android -> 200", "/anti-addiction/v1/heartbeat -> 200"), paths())
        val user = UserModel.currentUser!!
        // No age settings were given to the servers here, so the user comes back with age limit 18
        // and remain time 9999, and no timing is bound.
        assertEquals(listOf("union1", 18, 9999), listOf(user.userId, user.ageLimit, user.remainTime))
        assertTrue(user.accessToken.isNotEmpty())
        // The fetched global config is also written to the cache.
        assertEquals(TapComplianceSettings.realNameConfig, TapComplianceSettings.cachedRealNameConfig)
        assertEquals("server", UserModel.currentUserAntiConfig!!.antiAddiction!!.policyModel)
        assertFalse(TimingModel.isTiming)
    }

    @Test
    fun startupReportsMinorsTimeUpAndFailures() {
        // a minor on a holiday with time left: allowed, timing bound (the server cannot read 25:00 and fails the
        // heartbeat; the local check reads it as 1:00 tomorrow)
        TapTapLogin.currentTapAccount = TapTapAccount("m1", AccessToken("kid2", "mac2"))
        // Age limit 8 makes the user a minor, and today is listed as a server holiday.
        TapTest.data("tap.age_limit=8\ntap.holidays=$today\ntap.time_start=00:00\ntap.time_end=25:00")
        startup("m1")
        assertEquals(listOf(500 to null), codes)
        assertTrue(TimingModel.isTiming)
        assertTrue(UserModel.currentUser!!.remainTime > 0)
        TapTest.waitFor { TimingModel.handler!!.hasMessages(0) } // its first sync is done, the next one due later
        // Stops the periodic sync so it cannot report codes during the next startup.
        TimingModel.unbind()

        // a minor whose time is up, through the upgrade of a cached legacy token: 1030, its text as a toast
        TapTapLogin.currentTapAccount = null
        TapTest.data("tap.age_limit=8\ntap.time_start=00:00\ntap.time_end=00:00\ntap.reject_text=今日不可游戏")
        // The token and age limit are cached under keys suffixed with the user id. With no account
        // logged in, startup m2 can only go through the upgrade endpoint.
        activity.getSharedPreferences("tap_compliance", 0).edit().putString("legacy_token_m2", "v1token").putInt("legacy_age_limit_m2", 8).commit()
        startup("m2")
        // The 1030 extra carries remain_time 0, a title and the server's reject_text as
        // description.
        assertEquals(listOf(1030 to mapOf("remain_time" to 0, "title" to "健康游戏提示", "description" to "今日不可游戏")), codes)
        assertEquals("今日不可游戏", toast())
        assertTrue(paths().contains("/real-name/v1/anti-addiction-token-upgrade -> 200"))

        // no TapTap account and no legacy token: the server refuses the remote verification, 9001
        System.clearProperty("standin.data")
        startup("m3")
        assertEquals(listOf(9001 to null), codes)

        // no answer: 1200 with the network text as a toast
        TapTest.data("down=api.compliance.example")
        startup("m4")
        assertEquals(listOf(1200 to mapOf("description" to "网络异常，请稍后重试")), codes)
        assertEquals("网络异常，请稍后重试", toast())
        assertNull(loading())

        // a failed play check under a policy other than time_range reaches the caller's onFail
        UserModel.currentUserAntiConfig = UserAntiConfig(AntiAddiction("server", "none"))
        val play = Cb<Pair<Boolean, CheckPlayResult>>()
        // The compliance host is still marked down from the scenario above, so this check's
        // request fails.
        PlayLogModel.checkUserState(play)
        TapTest.waitFor { play.done }
        assertNotNull(play.fail)
    }

    @Test
    fun tokenRetryCachedConfigsAndExpiredToken() {
        // invalid_time: the answer's clock sets the device's right, and the one retry gets the token
        TapTime.updateServerTime(System.currentTimeMillis() / 1000 - 3600)
        val token = Cb<IdentityVerifyState>()
        IdentityVerifyApi.getTokenWithTapToken(AccessToken("kid3", "mac3"), token)
        TapTest.waitFor { token.done }
        assertEquals(18, token.ok!!.ageLimit)
        assertEquals(listOf("/real-name/v1/anti-addiction-token-taptap -> 401", "/real-name/v1/anti-addiction-token-taptap -> 200"), paths())

        // a server error: the cached configs stand in
        TapComplianceSettings.cacheRealNameConfig(RealNameConfig(listOf("2030-01-01")))
        val cachedAnti = UserAntiConfig(AntiAddiction("local", "time_range"))
        TapComplianceSettings.cacheUserAntiConfig(cachedAnti)
        // The config request needs a user with the real token obtained above.
        UserModel.currentUser = ComplianceUser("c1", token.ok!!.accessToken)
        // A non-numeric age limit makes the servers answer with an error instead of not answering.
        TapTest.data("tap.age_limit=broken")
        val config = Cb<RealNameConfig>()
        val anti = Cb<UserAntiConfig>()
        ConfigApi.fetchRealNameConfig(config)
        ConfigApi.fetchUserAntiConfig(anti)
        TapTest.waitFor { config.done && anti.done }
        assertEquals(listOf("2030-01-01"), config.ok!!.holidays)
        // The cached config also becomes the live realNameConfig, not only the callback's result.
        assertEquals(config.ok, TapComplianceSettings.realNameConfig)
        assertEquals(cachedAnti, anti.ok)

        // no answer: the cache does not stand in
        TapTest.data("down=api.compliance.example")
        val offline = Cb<RealNameConfig>()
        ConfigApi.fetchRealNameConfig(offline)
        TapTest.waitFor { offline.done }
        assertNotNull(offline.fail)

        // a manual verification: its name and identity number stay out of the log
        ShadowLog.clear()
        val manual = Cb<IdentityVerifyState>()
        IdentityVerifyApi.requestIdentityVerifyInfoManually("张三", "110101199003070011", manual)
        TapTest.waitFor { manual.done }
        assertTrue(ShadowLog.getLogs().none { it.msg.contains("110101199003070011") || it.msg.contains("张三") })

        // an expired token: 9001, the callback hears nothing
        System.clearProperty("standin.data")
        // A token the servers do not accept.
        UserModel.currentUser = ComplianceUser("c1", "expired")
        val expired = Cb<UserAntiConfig>()
        ConfigApi.fetchUserAntiConfig(expired)
        TapTest.waitFor { codes.isNotEmpty() }
        assertEquals(listOf(9001 to null), codes)
        // done stays false because neither onSuccess nor onFail was called.
        assertFalse(expired.done)
    }

    @Test
    fun paymentChecksAndSubmitsAndTheApiAnswersThroughTapHttp() {
        // Age limit 8 makes the issued token a minor's, so payment limits apply.
        TapTest.data("tap.age_limit=8")
        val token = Cb<IdentityVerifyState>()
        IdentityVerifyApi.getTokenWithTapToken(AccessToken("kid4", "mac4"), token)
        TapTest.waitFor { token.done }
        UserModel.currentUser = ComplianceUser("p1", token.ok!!.accessToken, 8)

        val small = Cb<CheckPaymentResult>()
        val big = Cb<CheckPaymentResult>()
        val submit = Cb<kotlinx.serialization.json.JsonElement>()
        // 5000 passes and 6000 is refused with the limit texts, so under these settings the
        // allowed amount is at least 5000 and below 6000.
        PaymentApi.checkPayment(5000, small)
        PaymentApi.checkPayment(6000, big)
        PaymentApi.submitPayment(5000, submit)
        TapTest.waitFor { small.done && big.done && submit.done }
        assertEquals(CheckPaymentResult(true), small.ok)
        assertEquals(CheckPaymentResult(false, "充值限制", "未成年人充值已超出限额"), big.ok)
        // The submit answer echoes the amount as JSON.
        assertEquals("""{"amount":5000}""", submit.ok.toString())

        // TapComplianceApi's get and post are suspend calls returning a Result; getOrThrow yields
        // the parsed body.
        runBlocking {
            assertEquals(CheckPaymentResult(true), TapComplianceApi.get<CheckPaymentResult>("/anti-addiction/v1/payable", mapOf("amount" to "100")).getOrThrow())
            assertEquals("""{"amount":100}""", TapComplianceApi.post<JsonObject>("/anti-addiction/v1/payment-submit", body = """{"amount":100}""").getOrThrow().toString())
        }
        // The default options print showSwitchAccount false and useAgeRange true.
        assertEquals("""{"showSwitchAccount":false,"useAgeRange":true}""", TapTapComplianceOptions().toString())
    }

    @Test
    fun timingWindowCountDownAndHandlerMessages() {
        localPolicy()
        val user = ComplianceUser("t1", "tok", 8).also { UserModel.currentUser = it }
        // A handler with a 120-second window is bound in TimingModel and shares its timing
        // callback.
        val handler = TimingHandler(Looper.getMainLooper(), 120, TimingModel.timingCallback).also { TimingModel.handler = it }
        val results = mutableListOf<Boolean>()
        val timing = TimingModel.timingCallback
        val cb = object : TapTapCallback<Boolean> {
            override fun onSuccess(result: Boolean) { results += result }
            override fun onFail(exception: TapTapException) = fail()
        }
        // within the window of 120 s: the per-second ticks start; beyond it: none; none left: 1030
        at("11:58:30"); timing.countTime(cb)
        assertEquals(listOf(false), results); assertTrue(user.remainTime in 89..90); assertTrue(handler.hasMessages(1))
        // Drops the tick queued by the first call so the next check sees only what 11:50 queues.
        handler.removeCallbacksAndMessages(null)
        at("11:50:00"); timing.countTime(cb)
        assertEquals(listOf(false, true), results); assertTrue(user.remainTime in 599..600); assertFalse(handler.hasMessages(1))
        at("12:30:00"); timing.countTime(cb)
        assertEquals(listOf(false, true, true), results)
        val timeUp = 1030 to mapOf("remain_time" to 0, "title" to "健康提示", "description" to "今日不可游戏")
        assertEquals(listOf(timeUp), codes)

        // countDown: a second off; at zero, message 3 (time ran out) re-checks: 1030, then 9001
        user.resetRemainTime(2)
        assertFalse(timing.countDown()); assertEquals(1, user.remainTime)
        assertTrue(timing.countDown()); assertTrue(handler.hasMessages(3))
        // The server clock still reads 12:30, which is why the re-check reports time up once more.
        TapTest.idle()
        assertEquals(listOf(timeUp, timeUp, 9001 to null), codes)

        // message 0 syncs and syncs again after the interval; 1 ticks; 5 is 9001; 6 unbinds with 1200
        at("11:50:00"); codes.clear()
        handler.sendEmptyMessage(0); TapTest.idle()
        // After handling 0 the handler has queued another 0, which shows the next sync is
        // scheduled.
        assertTrue(handler.hasMessages(0))
        val left = user.remainTime
        handler.sendEmptyMessage(1); TapTest.idle()
        // One tick removes exactly one second and queues the next tick.
        assertEquals(left - 1, user.remainTime); assertTrue(handler.hasMessages(1))
        handler.sendEmptyMessage(5); handler.sendEmptyMessage(6); TapTest.idle()
        assertEquals(listOf(9001 to null, 1200 to mapOf("description" to "网络异常，请稍后重试")), codes)
        // Message 6 also clears TimingModel.handler.
        assertNull(TimingModel.handler)
        UserModel.currentUser = null
        // With no current user, countDown returns true at once.
        assertTrue(timing.countDown())
    }

    @Test
    fun localPlayCheckAndSettingsRules() {
        localPolicy()
        UserModel.currentUser = ComplianceUser("a1", ageLimit = 18)
        // An adult under the local policy gets 9999 s, shown as 167 minutes: 9999 / 60 = 166.65,
        // rounded up.
        assertEquals(Triple(false, CheckPlayResult(9999, "可以游戏", "还可玩167分钟"), true), PlayLogModel.checkPlayableLocally())
        UserModel.currentUser = ComplianceUser("k1", ageLimit = 8)
        at("11:58:30")
        val (minor, result, local) = PlayLogModel.checkPlayableLocally()
        // At 11:58:30 a minor has 90 s, or 89 if the clock ticked, to 12:00, which rounds up to 2
        // minutes.
        assertEquals(listOf(true, true, "可以游戏", "还可玩2分钟"), listOf(minor, local, result.title, result.description))
        assertTrue(result.remainTime in 89..90)
        at("12:00:00")
        // At 12:00:00 the window is over: 0 s with the reject texts, and the user's remainTime is
        // set to 0 as well.
        assertEquals(Triple(true, CheckPlayResult(0, "健康提示", "今日不可游戏"), true), PlayLogModel.checkPlayableLocally())
        assertEquals(0, UserModel.currentUser!!.remainTime)

        // holidays: Friday to Sunday and the listed dates
        val holidays = listOf("2024-01-01", "2024-01-02", "2024-01-04", "2024-01-05", "2024-01-07")
            .map { TapComplianceSettings.isHoliday(day.parse(it)!!.time) }
        assertEquals(listOf(false, true, false, true, true), holidays)
        // Maps "HH:mm" to that time on 2024-01-01 in device-local milliseconds, e.g. 20:30 is
        // midnight + 73 800 000.
        val t = { hm: String -> day.parse("2024-01-01")!!.time + hm.split(":").let { it[0].toLong() * 3600_000 + it[1].toLong() * 60_000 } }
        // 20:30 inside 20:00-21:00 gives 1800 s to the end. Exactly 21:00, 19:59 before the start,
        // and the unreadable start "x" all give 0.
        assertEquals(listOf(1800, 0, 0, 0), listOf("20:30", "21:00", "19:59", "20:30").mapIndexed { i, hm ->
            TapComplianceSettings.getTimeToNightStrict(if (i < 3) "20:00" else "x", "21:00", t(hm)) })
        // 61 s rounds up to 2 minutes; -5 s gives 0.
        assertEquals("剩2分 剩0分", TapComplianceSettings.getRestTime("剩{remaining_minutes}分", 61) + " " +
            TapComplianceSettings.getRestTime("剩{remaining_minutes}分", -5))
        // The description placeholder is filled the same way (120 s gives 2). A null title and an
        // empty description are replaced with non-empty texts.
        assertEquals(mapOf("remain_time" to 120, "title" to "T", "description" to "D2"),
            TapComplianceSettings.generateAlertMessage(120, "T", "D{remaining_minutes}"))
        assertEquals(mapOf("remain_time" to 0, "title" to "健康提示", "description" to "今日不可游戏"),
            TapComplianceSettings.generateAlertMessage(0, null, ""))
    }
}
