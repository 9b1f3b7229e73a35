// Stand-in for TapTap's module initializer type (not served by any registry): run by TapTapSdk.init.
package com.taptap.sdk.initializer.api;

import android.content.Context;

import com.taptap.sdk.initializer.api.option.TapTapSdkOptions;

public interface ModuleInitializer {
  void initialize(Context context, TapTapSdkOptions options);
}
