/*
 * Runs the background timer for play-time compliance. bind starts a HandlerThread from the main
 * thread, creates a TimingHandler with timingInterval and the shared timingCallback, and sends
 * message 0 with arg1 1. syncTime gets the remaining time, either locally from PlayLogModel for a
 * local time_range policy or by uploading the play log, and stores it on the current user before
 * reporting it. TimingCallbackImpl reads handler to post its own messages, and unbind clears it.
 * isTiming reflects whether bind or unbind ran last.
 */
package com.taptap.sdk.compilance.model

import android.os.HandlerThread
import android.os.Process
import com.taptap.sdk.compilance.bean.CheckPlayResult
import com.taptap.sdk.compilance.extensions.runOnMain
import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException
import com.taptap.sdk.kit.internal.extensions.isTokenExpired

internal object TimingModel {
    private var handlerThread: HandlerThread? = null

    internal val timingCallback = TimingCallbackImpl()

    internal var handler: TimingHandler? = null

    /**
     * This value is copied into TimingHandler only when bind runs. TimingCallbackImpl, however,
     * reads it on every countTime range check.
     */
    var timingInterval = 120

    var isTiming = false

    internal fun syncTime(callback: TapTapCallback<CheckPlayResult?>) {
        // Exceptions thrown synchronously are reported as handler messages, not through callback,
        // and are lost if no handler is bound.
        try {
            sendGameTimeToServerSync(callback)
        } catch (e: Throwable) {
            handler?.run {
                // 5: token expired, 6: other sync failure
                if (e.isTokenExpired()) {
                    sendMessage(obtainMessage().apply { what = 5 })
                } else {
                    sendMessage(obtainMessage().apply { what = 6 })
                }
            }
        }
    }

    private fun sendGameTimeToServerSync(callback: TapTapCallback<CheckPlayResult?>) {
        // Both settings must match. Any other policy, or a null config, takes the upload path.
        if (UserModel.currentUserAntiConfig?.antiAddiction?.policyActive == "time_range" &&
            UserModel.currentUserAntiConfig?.antiAddiction?.policyModel == "local"
        ) {
            val result = PlayLogModel.checkPlayableLocally()
            // Each sync resets the user's cached remaining time, which countDown then adjusts
            // between syncs.
            UserModel.currentUser?.resetRemainTime(result.second.remainTime)
            callback.onSuccess(result.second)
        } else {
            PlayLogModel.uploadPlayLogSync(object : TapTapCallback<Triple<Boolean, CheckPlayResult, Boolean>> {
                override fun onSuccess(result: Triple<Boolean, CheckPlayResult, Boolean>) {
                    // Only the middle element of the Triple is used.
                    UserModel.currentUser?.resetRemainTime(result.second.remainTime)
                    callback.onSuccess(result.second)
                }

                override fun onFail(exception: TapTapException) {
                    callback.onFail(exception)
                }
            })
        }
    }

    fun bind() = runOnMain {
        // Calling unbind first means a repeated bind replaces the previous thread and handler
        // instead of leaving them running.
        unbind()
        val thread = HandlerThread("AntiAddictionMonitor", Process.THREAD_PRIORITY_BACKGROUND)
        thread.start()
        // Reading looper after start blocks until the thread's looper exists, so the handler is
        // never built on a null looper.
        val looper = thread.looper
        handler = TimingHandler(looper, timingInterval, timingCallback)
        handlerThread = thread
        TapLogger.logi("TapComplianceLog", "bind user: current user=${UserModel.currentUser}, handler=${handler}")
        handler?.let {
            it.sendMessage(it.obtainMessage().apply {
                what = 0
                arg1 = 1
            })
        }

        isTiming = true
    }

    fun unbind() {
        // quitSafely drops messages scheduled for later, and removeCallbacksAndMessages below
        // clears the handler's queue as well.
        handlerThread?.quitSafely()
        handlerThread = null
        handler?.removeCallbacksAndMessages(null)
        // With handler null, later postings in syncTime and TimingCallbackImpl do nothing because
        // of their null-safe calls.
        handler = null

        isTiming = false
    }
}
