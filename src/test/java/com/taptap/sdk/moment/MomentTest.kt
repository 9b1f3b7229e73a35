/*
 * Exercises the moment module through its public calls and the tracker lines it writes to the
 * openlog. open shows a web page in a dialog, or a network-error dialog when offline.
 * fetchNotification reports notice counts from the region's host, and ViewSizeUtils sizes views by
 * orientation. Callback results are collected as "code message" strings and compared with the
 * tracked actions.
 */
package com.taptap.sdk.moment

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.taptap.sdk.TapTest
import com.taptap.sdk.kit.internal.TapTapKit
import com.taptap.sdk.login.AccessToken
import com.taptap.sdk.login.TapTapAccount
import com.taptap.sdk.login.TapTapLogin
import com.taptap.sdk.moment.legacy.widget.dialog.NetworkErrorDialog
import com.taptap.sdk.moment.model.Orientation
import com.taptap.sdk.moment.wrapper.ViewSizeUtils
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class MomentTest {
    /**
     * Each entry is "$code $message"; an empty message leaves a trailing space, as in "30000 ".
     */
    private val calls = mutableListOf<String>()

    /** The actions MomentTracker reported since the last call. */
    private fun actions() = TapTest.logs().filter { it.startsWith("TapMoment/4.5.0 ") }.map { it.split(" ")[1] }
        .also { TapTest.logs().clear() }

    @Test
    fun openShowsThePageOrTheNetworkErrorAndFetchesNotices() {
        val activity = TapTest.init()
        TapTapMoment.setCallback { code, message -> calls += "$code $message" }
        TapTest.logs().clear()

        TapTapMoment.open()
        TapTest.idle()
        val dialog = ShadowDialog.getLatestDialog()
        // The WebView is the first child of the first child of the dialog's content frame.
        val webView = ((dialog.findViewById<ViewGroup>(android.R.id.content)).getChildAt(0) as ViewGroup).getChildAt(0) as WebView
        assertEquals("https://api.region-b.example/moment/v1/page?client_id=client1", shadowOf(webView).lastLoadedUrl)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, webView.layoutParams.width)
        // Robolectric's WebView loads nothing, so the page finish is signalled by hand to reach
        // the success path.
        shadowOf(webView).webViewClient.onPageFinished(webView, shadowOf(webView).lastLoadedUrl)
        dialog.dismiss()
        TapTest.idle()
        assertEquals(listOf("30000 ", "30100 "), calls)
        assertEquals(listOf("start", "success"), actions())

        // offline: the network error screen; its close reports the cancel, its retry shows the page when online
        val network = shadowOf(activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // Saved before going offline so the same network info can be restored.
        val online = (activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        calls.clear()
        for (retry in listOf(false, true)) {
            // A null active network is what makes open show the error dialog.
            network.setActiveNetworkInfo(null)
            TapTapMoment.open()
            TapTest.idle()
            val error = ShadowDialog.getLatestDialog() as NetworkErrorDialog
            val screen = error.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as RelativeLayout
            network.setActiveNetworkInfo(online)
            // Retry is the second child of the screen's third child; close is the screen's first
            // child.
            if (retry) ((screen.getChildAt(2) as ViewGroup).getChildAt(1) as TextView).performClick()
            else (screen.getChildAt(0) as ImageView).performClick()
            // Advancing the looper 500 ms lets delayed work from the click run before the dialog
            // is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            assertFalse(error.isShowing)
        }
        assertEquals(listOf("30100 ", "30000 "), calls)
        assertEquals(listOf("start", "cancel", "start"), actions())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        // without the activity of TapTapSdk.init: reported as failed
        TapTapKit.activity = null
        TapTapMoment.open()
        assertEquals(listOf("start", "fail"), actions())

        // the notice count from the region's host: all, then none new; without a TapTap account, 20100
        calls.clear()
        TapTest.data("moment.notice.1=活动公告")
        TapTapLogin.currentTapAccount = TapTapAccount("union1", AccessToken(UUID.randomUUID().toString(), "mac"))
        // One configured notice: the first fetch counts it, and the second finds nothing new.
        for (i in 1..2) {
            TapTapMoment.fetchNotification()
            TapTest.waitFor { calls.size == i }
        }
        TapTapLogin.currentTapAccount = null
        TapTapMoment.fetchNotification()
        TapTest.waitFor { calls.size == 3 }
        assertEquals(listOf("20000 1", "20000 0"), calls.take(2))
        // Only the code is checked because the message text is not fixed here.
        assertTrue(calls[2].startsWith("20100 "))
        assertTrue(TapTest.http().contains("http: GET https://api.region-b.example/moment/v1/notice?client_id=client1 -> 200"))
        assertEquals(listOf("start", "success", "start", "success", "start", "fail"), actions())
        System.clearProperty("standin.data")
    }

    @Test
    fun orientationSizesAndTrackerKeys() {
        val context = RuntimeEnvironment.getApplication()
        // Region 1 selects the region-a host, while region 0 from the first test gives region-b.
        TapTest.init(region = 1)
        assertEquals("api.region-a.example", TapMomentApi.host)
        assertEquals(listOf(Orientation.LANDSCAPE, Orientation.PORTRAIT), listOf(0, 1).map { Orientation.from(it) })
        // Only 0 and 1 map to an orientation; any other value throws with this message.
        assertEquals("can not find Orientation by value 2", assertThrows(IllegalStateException::class.java) { Orientation.from(2) }.message)

        val metrics = context.resources.displayMetrics
        // 60% of the longer screen edge plus 84 dp in pixels rounded by +0.5. At 1920 px and
        // density 2 that is 1152 + 168 = 1320.
        val side = (maxOf(metrics.widthPixels, metrics.heightPixels) * 0.6).toInt() + (84 * metrics.density + 0.5f).toInt()
        val view = View(context).apply { layoutParams = ViewGroup.LayoutParams(10, 10) }
        ViewSizeUtils.update(view, Orientation.LANDSCAPE)
        // Landscape sets width to that size and height to -1 (MATCH_PARENT); portrait swaps them.
        assertEquals(side to -1, view.layoutParams.width to view.layoutParams.height)
        ViewSizeUtils.update(view, Orientation.PORTRAIT)
        assertEquals(-1 to side, view.layoutParams.width to view.layoutParams.height)
        // A null view is accepted without throwing.
        ViewSizeUtils.update(null, Orientation.PORTRAIT)

        TapTest.logs().clear()
        MomentTracker.trackInit()
        // Keys in the extra map override the arguments, so session s2 replaces s1 and from is
        // appended.
        MomentTracker.trackCancel("open", "s1", mapOf("session_id" to "s2", "from" to "game"))
        // The errorCode and errorMsg arguments override the map: error_code 0 becomes 404, and
        // error_msg is added last. With no extras, only func_name and session_id are logged.
        MomentTracker.trackFail("open", "s1", mapOf("error_code" to "0", "k" to "v"), 404, "not found")
        MomentTracker.trackFail("open", "s1")
        assertEquals(listOf("""TapMoment/4.5.0 init {args={"func_name":"init"}}""",
            """TapMoment/4.5.0 cancel {args={"func_name":"open","session_id":"s2","from":"game"}}""",
            """TapMoment/4.5.0 fail {args={"func_name":"open","session_id":"s1","error_code":"404","k":"v","error_msg":"not found"}}""",
            """TapMoment/4.5.0 fail {args={"func_name":"open","session_id":"s1"}}"""), TapTest.logs())
    }
}
