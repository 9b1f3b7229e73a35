package com.taptap.sdk.moment.legacy.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

  /**
   * Resources are looked up by name in the app's package, so the moment module needs no R of its
   * own for them.
   */
  public static int getStyle(Context context, String name) {
    return context.getResources().getIdentifier(name, "style", context.getPackageName());
  }

  public static int getDrawable(Context context, String name) {
    return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
  }

  public static int dip2px(Context context, float dp) {
    return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
  }

  /**
   * 0 when there is no connected network, else 1.
   */
  public static int getNetworkState(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = cm.getActiveNetworkInfo();
    return info != null && info.isConnected() ? 1 : 0;
  }
}
