/*
 * Runs compliance work on coroutines in one shared scope. runAsync sends blocks to the IO pool,
 * runOnMain sends them to the main thread through a dispatcher that skips posting when already
 * there, and dispatchMain posts a plain block. The SupervisorJob keeps one failing task from
 * cancelling the rest, and the handler logs what they throw.
 */
package com.taptap.sdk.compilance.extensions

import android.os.Handler
import android.os.Looper
import com.taptap.sdk.compilance.internal.logError
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * The main thread as a dispatcher; code already on it runs at once.
 */
private object MainDispatcher : CoroutineDispatcher() {
    /**
     * False on the main thread, so the block runs inline.
     */
    override fun isDispatchNeeded(context: CoroutineContext): Boolean =
        Looper.myLooper() != Looper.getMainLooper()

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        Handler(Looper.getMainLooper()).post(block)
    }
}

private val complianceScope = CoroutineScope(
    SupervisorJob() + CoroutineExceptionHandler { _, e -> logError("compliance task failed", e) }
)

fun runAsync(block: suspend CoroutineScope.() -> Unit): Job =
    complianceScope.launch(Dispatchers.IO, block = block)

fun runOnMain(block: suspend CoroutineScope.() -> Unit): Job =
    complianceScope.launch(MainDispatcher, block = block)

/**
 * Always posts to the main thread, also when called on it.
 */
fun dispatchMain(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}
