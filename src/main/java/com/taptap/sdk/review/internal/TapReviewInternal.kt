package com.taptap.sdk.review.internal

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.TapTapKit
import java.util.UUID

object TapReviewInternal {

    /**
     * Opens the store page of this app (by package name) with ACTION_VIEW, where the player
     * writes the review. With no store installed, the call is reported as failed.
     */
    fun openReview() {
        val sessionId = UUID.randomUUID().toString()
        ReviewTracker.trackStart("openReview", sessionId)
        val context = TapTapKit.context
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
            ReviewTracker.trackSuccess("openReview", sessionId)
        } catch (e: ActivityNotFoundException) {
            TapLogger.loge("TapReview", "no app opens ${intent.data}", e)
            ReviewTracker.trackFail("openReview", sessionId, e.message)
        }
    }
}
