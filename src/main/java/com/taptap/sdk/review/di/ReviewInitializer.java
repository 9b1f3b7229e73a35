package com.taptap.sdk.review.di;

import android.content.Context;

import com.taptap.sdk.initializer.api.ModuleInitializer;
import com.taptap.sdk.initializer.api.option.TapTapSdkOptions;
import com.taptap.sdk.review.internal.ReviewTracker;

import n.m0.d.q_2;

public final class ReviewInitializer implements ModuleInitializer {
  @Override
  public void initialize(Context context, TapTapSdkOptions options) {
    q_2.e(context, "context");
    q_2.e(options, "options");

    ReviewTracker.INSTANCE.trackInit$tap_review_release();
  }
}
