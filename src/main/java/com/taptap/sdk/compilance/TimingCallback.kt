package com.taptap.sdk.compilance

import com.taptap.sdk.kit.internal.callback.TapTapCallback

/**
 * What TimingHandler asks for on each of its messages.
 */
internal interface TimingCallback {
    fun childTimeRunOut()

    fun countDown(): Boolean

    fun countTime(callback: TapTapCallback<Boolean>? = null)

    fun unbind()

    fun syncServerError()
}
