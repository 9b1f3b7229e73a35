// Stand-in for TapTap's update (not served by any registry): opens the app's store page with ACTION_VIEW.
package com.taptap.sdk.update;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public final class TapTapUpdate {
  private TapTapUpdate() {
  }

  // No app opens the store page: the update is cancelled.
  public static void updateGame(Activity activity, TapTapUpdateCallback callback) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
    try {
      activity.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Log.e("TapUpdate", "no app opens " + intent.getData(), e);
      callback.onCancel();
    }
  }
}
