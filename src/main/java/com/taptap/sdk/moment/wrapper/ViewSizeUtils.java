/*
 * Sizes a view to a fraction of the device's longer side, choosing the axis by orientation.
 */
package com.taptap.sdk.moment.wrapper;

import android.view.View;
import android.view.ViewGroup;

import com.taptap.sdk.kit.internal.utils.DeviceUtils;
import com.taptap.sdk.kit.internal.utils.TapDensityUtilsKt;
import com.taptap.sdk.moment.model.Orientation;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class ViewSizeUtils {
  public static final ViewSizeUtils INSTANCE = new ViewSizeUtils();

  private ViewSizeUtils() {
  }

  /**
   * A null view or a non-positive device size leaves the view unchanged.
   */
  public static final void update(View view, Orientation orientation) {
    Intrinsics.checkNotNullParameter(orientation, "orientation");
    if (view == null) {
      return;
    }
    int[] deviceSize = DeviceUtils.getDeviceSize(view.getContext());
    // Uses the longer device dimension whatever the current rotation, e.g. 1080x2400 gives 2400.
    int maxSide = RangesKt.coerceAtLeast(deviceSize[0], deviceSize[1]);
    if (maxSide <= 0) {
      return;
    }

    switch (orientation) {
      case LANDSCAPE:
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // With 2400 this is 1440px plus 84dp converted to pixels; -1 (MATCH_PARENT) fills the
        // other axis.
        layoutParams.width = (int) (maxSide * 0.6) + TapDensityUtilsKt.getDip(84f);
        layoutParams.height = -1;
        view.setLayoutParams(layoutParams);
        break;
      case PORTRAIT:
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = -1;
        lp.height = (int) (maxSide * 0.6) + TapDensityUtilsKt.getDip(84f);
        view.setLayoutParams(lp);
        break;
    }
  }
}
