/*
 * Public entry point that forwards review requests to the internal singleton.
 */
package com.taptap.sdk.review;

import com.taptap.sdk.review.internal.TapReviewInternal;

public final class TapTapReview {
  public static final TapTapReview INSTANCE = new TapTapReview();

  private TapTapReview() {
  }

  public static final void openReview() {
    TapReviewInternal.INSTANCE.openReview();
  }
}
