package com.taptap.sdk.review

import android.content.Intent
import com.taptap.sdk.TapTest
import com.taptap.sdk.core.TapTapSdk
import com.taptap.sdk.core.TapTapSdkOptions
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReviewTest {
    @Test
    fun initLoadsTheReviewModuleAndOpenReviewOpensTheStorePage() {
        val activity = TapTest.init()
        TapTest.logs().clear()
        // TapTest.init already ran the SDK once; clearing the log first means this line comes from
        // the second init.
        TapTapSdk.init(activity, TapTapSdkOptions("client1", "token1", 0))
        assertEquals(listOf("""TapReview/4.5.0 init {args={"func_name":"init"}}"""), TapTest.logs())

        TapTest.logs().clear()
        TapTapReview.openReview()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val store = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "market://details?id=com.valrarex.shilaimu", store.action to store.dataString)
        // no store app: the call is reported failed with the error
        app.checkActivities(true)
        TapTapReview.openReview()
        // Session ids are 36-character ids that change per call, so each is replaced with S before
        // comparing.
        val lines = TapTest.logs().map { it.replace(Regex("[0-9a-f-]{36}"), "S") }
        assertEquals(listOf("""TapReview/4.5.0 start {args={"func_name":"openReview","session_id":"S"}}""",
            """TapReview/4.5.0 success {args={"func_name":"openReview","session_id":"S"}}""",
            """TapReview/4.5.0 start {args={"func_name":"openReview","session_id":"S"}}"""), lines.take(3))
        // The error text varies, so only the prefix is compared; the line itself is the assertion
        // message.
        assertTrue(lines[3], lines[3].startsWith("""TapReview/4.5.0 fail {args={"func_name":"openReview","session_id":"S","error_msg":"""))
    }
}
