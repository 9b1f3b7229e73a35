/*
 * Syncs the current user's play time through TimingModel.syncTime and turns the remaining time it
 * reports into alerts, handler messages or a stop. childTimeRunOut and countTime both sync and
 * then either keep timing or raise notification 1030. countDown adjusts the cached remaining time
 * by one per call and posts message 3 once it is no longer positive. childTimeRunOut, countDown
 * and countTime return early without a current user. Alerts are posted through runOnMain, but
 * unbind's notification 9001 is sent on the caller's thread.
 */
package com.taptap.sdk.compilance.model

import android.text.TextUtils
import com.taptap.sdk.compilance.TimingCallback
import com.taptap.sdk.compilance.bean.CheckPlayResult
import com.taptap.sdk.compilance.extensions.runOnMain
import com.taptap.sdk.compilance.internal.TapComplianceInternal
import com.taptap.sdk.compilance.internal.TapComplianceSettings
import com.taptap.sdk.compilance.internal.logError
import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException

internal class TimingCallbackImpl : TimingCallback {
    override fun childTimeRunOut() {
        UserModel.currentUser ?: return
        TimingModel.syncTime(object : TapTapCallback<CheckPlayResult?> {
            override fun onSuccess(result: CheckPlayResult?) {
                // A null result counts as zero remaining time, so it still triggers the alert and
                // unbind.
                if (result.remainTimeOrZero() <= 0) {
                    runOnMain {
                        TapComplianceInternal.notifyMessageInternal(
                            1030,
                            TapComplianceSettings.generateAlertMessage(
                                result.remainTimeOrZero(),
                                result?.title,
                                result?.description
                            )
                        )
                    }
                    // This only posts notification 9001. Unlike syncServerError, it does not call
                    // TimingModel.unbind, so the handler thread keeps running.
                    unbind()
                } else {
                    // Time remains, so countTime runs again with no callback to resume the
                    // periodic sync.
                    countTime()
                }
            }

            override fun onFail(exception: TapTapException) {
                logError("syncTime error: cause=${exception.message}", exception)
            }
        })
    }

    private fun CheckPlayResult?.remainTimeOrZero(): Int {
        return this?.remainTime ?: 0
    }

    /**
     * Returns true when counting should stop: there is no user, or remainTime is zero or below
     * after updateRemainTime(1). If remainTime reads 0 afterwards, message 3 is posted and true is
     * returned; if it reads 4, false is returned.
     */
    override fun countDown(): Boolean {
        UserModel.currentUser ?: return true
        UserModel.currentUser?.updateRemainTime(1)
        if ((UserModel.currentUser?.remainTime ?: 0) > 0) {
            return false
        }
        // With no handler bound, the message is dropped but true is still returned.
        TimingModel.handler?.run {
            sendMessage(obtainMessage().apply { what = 3 })
        }
        return true
    }

    override fun countTime(callback: TapTapCallback<Boolean>?) {
        UserModel.currentUser ?: return
        // If syncTime throws, it posts message 5 or 6 to the handler instead of calling onFail, so
        // callback is not told of that failure.
        TimingModel.syncTime(object : TapTapCallback<CheckPlayResult?> {
            override fun onSuccess(result: CheckPlayResult?) {
                TapLogger.logi("TapComplianceLog", "countTime success: result=$result")
                // Only a remaining time from 1 to timingInterval inclusive schedules message 1 one
                // second later. With the default interval of 120, a value of 90 takes this branch,
                // while 300 or 0 fall through.
                if (result.remainTimeOrZero() in 1..TimingModel.timingInterval) {
                    TimingModel.handler?.run {
                        sendMessageDelayed(obtainMessage().apply { what = 1 }, 1000L)
                    }
                    callback?.onSuccess(false)
                } else {
                    // Only zero or below raises the alert, built with 0 rather than the result's
                    // own value. A time above timingInterval reaches callback with true and no
                    // alert.
                    if (result.remainTimeOrZero() <= 0) {
                        runOnMain {
                            TapComplianceInternal.notifyMessageInternal(
                                1030,
                                TapComplianceSettings.generateAlertMessage(
                                    0,
                                    result?.title,
                                    result?.description
                                )
                            )
                        }
                    }
                    callback?.onSuccess(true)
                }
            }

            override fun onFail(exception: TapTapException) {
                callback?.onFail(exception)
            }
        })
    }

    override fun unbind() {
        TapComplianceInternal.notifyMessageInternal(9001)
    }

    /**
     * Only a user with a non-empty access token is affected: timing stops through
     * TimingModel.unbind, and notification 1200 carries a fixed description.
     */
    override fun syncServerError() {
        UserModel.currentUser?.run {
            if (!TextUtils.isEmpty(accessToken)) {
                TimingModel.unbind()
                TapComplianceInternal.notifyMessageInternal(
                    1200, mapOf("description" to "网络异常，请稍后重试")
                )
            }
        }
    }
}
