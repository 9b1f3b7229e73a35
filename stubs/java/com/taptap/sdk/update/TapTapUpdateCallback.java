// Stand-in for TapTap's update callback (not served by any registry).
package com.taptap.sdk.update;

public interface TapTapUpdateCallback {
  void onCancel();
}
