/*
 * Opens the moment web page in a full-window dialog and fetches the count of new notices. Both
 * report to one callback on the main thread, and each call's start and outcome go to MomentTracker
 * under a fresh session id. open checks for an activity, then posts show to the main thread. show
 * falls back to a network error screen when offline; otherwise it builds the dialog around a
 * WebView and reports 30000 on showing and 30100 on closing. fetchNotification runs the request on
 * an IO coroutine and reports 20000 or 20100.
 */
package com.taptap.sdk.moment

import android.app.Activity
import android.app.Dialog
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.TapTapKit
import com.taptap.sdk.moment.legacy.utils.Utils
import com.taptap.sdk.moment.legacy.widget.dialog.NetworkErrorDialog
import com.taptap.sdk.moment.model.Orientation
import com.taptap.sdk.moment.wrapper.ViewSizeUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import java.util.UUID

/** The data of the notice answer: {"count": <new notices>}. */
@Serializable
internal class MomentNotice(val count: Int = 0)

object TapMomentInternal {

    private const val CODE_GET_NOTICE_SUCCESS = 20000
    private const val CODE_GET_NOTICE_FAIL = 20100
    private const val CODE_MOMENT_APPEAR = 30000
    private const val CODE_MOMENT_DISAPPEAR = 30100

    internal const val NOTICE_PATH = "/moment/v1/notice"
    internal const val PAGE_PATH = "/moment/v1/page"

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The SupervisorJob keeps one failed fetch from cancelling the scope for later ones.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Volatile because it may be set on any thread and is read inside posted main-thread tasks.
     */
    @Volatile
    private var callback: TapTapMoment.TapTapMomentCallback? = null

    fun setCallback(callback: TapTapMoment.TapTapMomentCallback) {
        this.callback = callback
    }

    /** The region given in TapTapSdkOptions: 1 selects the region-a hosts. */
    fun getRegionType(): Int = TapTapKit.region

    /** The callback always hears on the main thread. */
    private fun notifyCallback(code: Int, message: String) {
        // The callback is read when the task runs, so one set in between still hears the message.
        mainHandler.post { callback?.onCallback(code, message) }
    }

    fun open() {
        val sessionId = UUID.randomUUID().toString()
        MomentTracker.trackStart("open", sessionId)
        val activity = TapTapKit.activity ?: run {
            // Without an activity only the tracker hears of it; the callback gets no code.
            MomentTracker.trackFail("open", sessionId, errMsg = "no activity: TapTapSdk.init not called")
            return
        }
        // Views must be built on the main thread.
        mainHandler.post { show(activity, sessionId) }
    }

    /**
     * Offline, the network error screen shows instead: its retry shows the page again, its close
     * ends the call as cancelled and reports the close code.
     */
    private fun show(activity: Activity, sessionId: String) {
        if (Utils.getNetworkState(activity) <= 0) {
            NetworkErrorDialog(activity, false, object : NetworkErrorDialog.RefreshCallback {
                override fun onClose() {
                    MomentTracker.trackCancel("open", sessionId)
                    // Closing the error screen reports 30100 even though 30000 was never sent.
                    notifyCallback(CODE_MOMENT_DISAPPEAR, "")
                }

                override fun onRefresh() {
                    // Retry runs show again with the same session id, so the network is checked
                    // again.
                    show(activity, sessionId)
                }
            }).show()
            return
        }
        val dialog = Dialog(activity, Utils.getStyle(activity, "dialog"))
        // The page is a panel at the right side (landscape) or the bottom (portrait); a tap beside
        // it closes the dialog.
        val landscape = activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val orientation = Orientation.from(if (landscape) 0 else 1)
        val root = FrameLayout(activity)
        root.setOnClickListener { dialog.dismiss() }
        val webView = WebView(activity)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            // Reset on each page start. onPageFinished still fires after a failed load, so this
            // flag keeps that load from counting as a success.
            private var failed = false

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                failed = false
            }

            override fun onPageFinished(view: WebView, url: String) {
                if (!failed) {
                    MomentTracker.trackSuccess("open", sessionId)
                }
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // Subresource errors are ignored; only the page itself decides failure.
                if (request.isForMainFrame) {
                    failed = true
                    MomentTracker.trackFail("open", sessionId, errCode = error.errorCode, errMsg = error.description?.toString())
                }
            }
        }
        root.addView(webView, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            if (landscape) Gravity.END else Gravity.BOTTOM,
        ))
        ViewSizeUtils.update(webView, orientation)
        dialog.setContentView(root)
        // Full window, so taps beside the panel land on the root and close the dialog.
        dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        // Every way the dialog closes, a tap beside the panel or back, destroys the WebView and
        // reports 30100.
        dialog.setOnDismissListener {
            webView.destroy()
            notifyCallback(CODE_MOMENT_DISAPPEAR, "")
        }
        val url = "https://${TapMomentApi.host}$PAGE_PATH?client_id=${TapTapKit.clientId}"
        TapLogger.logi("TapMoment", "open $url")
        webView.loadUrl(url)
        dialog.show()
        // 30000 is sent once the dialog is shown, before the page has loaded.
        notifyCallback(CODE_MOMENT_APPEAR, "")
    }

    /** Reports the count of new notices as the message of 20000, or the failure as that of 20100. */
    fun fetchNotification() {
        val sessionId = UUID.randomUUID().toString()
        MomentTracker.trackStart("fetchNotification", sessionId)
        scope.launch {
            // The answer's data decodes into MomentNotice; a missing count reads as 0.
            TapMomentApi.get<MomentNotice>(NOTICE_PATH, mapOf("client_id" to TapTapKit.clientId))
                .onSuccess {
                    MomentTracker.trackSuccess("fetchNotification", sessionId)
                    // E.g. a count of 3 arrives as the message "3".
                    notifyCallback(CODE_GET_NOTICE_SUCCESS, it.count.toString())
                }
                .onFailure {
                    TapLogger.loge("TapMoment", "fetchNotification failed", it)
                    MomentTracker.trackFail("fetchNotification", sessionId, errMsg = it.message)
                    // A failure without a message reports an empty string.
                    notifyCallback(CODE_GET_NOTICE_FAIL, it.message ?: "")
                }
        }
    }
}
