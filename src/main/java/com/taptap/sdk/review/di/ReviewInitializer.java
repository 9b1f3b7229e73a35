package com.taptap.sdk.review.di;

import android.content.Context;

import com.taptap.sdk.initializer.api.ModuleInitializer;
import com.taptap.sdk.initializer.api.option.TapTapSdkOptions;
import com.taptap.sdk.review.internal.ReviewTracker;

import kotlin.jvm.internal.Intrinsics;

/**
 * Runs when the SDK sets up modules.
 */
public final class ReviewInitializer implements ModuleInitializer {
  @Override
  public void initialize(Context context, TapTapSdkOptions options) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(options, "options");

    // Records only an init tracking event; the context and options go unused beyond the null
    // checks.
    ReviewTracker.INSTANCE.trackInit();
  }
}
