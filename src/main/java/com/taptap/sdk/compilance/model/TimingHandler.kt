package com.taptap.sdk.compilance.model

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.taptap.sdk.compilance.TimingCallback
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException

/**
 * Messages: 0 sync the time, 1 one-second tick, 3 time ran out, 5 token expired, 6 sync failed.
 */
internal class TimingHandler(
    looper: Looper,
    private val timingInterval: Int,
    private val timingCallback: TimingCallback,
) : Handler(looper) {

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            0 -> timingCallback.countTime(object : TapTapCallback<Boolean> {
                override fun onSuccess(data: Boolean) {
                    // false: the per-second ticks run; true: sync again after the interval while time is left.
                    if (data && (UserModel.currentUser?.remainTime ?: 0) > 0) {
                        sendMessageDelayed(obtainMessage(0), timingInterval * 1000L)
                    }
                }

                override fun onFail(exception: TapTapException) {
                    timingCallback.syncServerError()
                }
            })
            1 -> if (!timingCallback.countDown()) {
                sendMessageDelayed(obtainMessage(1), 1000L)
            }
            3 -> timingCallback.childTimeRunOut()
            5 -> timingCallback.unbind()
            6 -> timingCallback.syncServerError()
        }
    }
}
