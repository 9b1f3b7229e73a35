package com.zenrotor.sdkmaster.utils;

import android.app.Activity;
import android.util.Log;

import com.zenrotor.gamesdk.listener.TencentRichAuthInitCallback;

/**
 * Tencent's one-tap phone sign-in. Its service is not part of this build, so init reports a
 * failure and the SDK goes on with its own login.
 */
public class TencentRichAuth {

    public static void tencentRichAuthInit(Activity activity, TencentRichAuthInitCallback callback) {
        Log.i("TencentRichAuth", "one-tap sign-in is not available");
        callback.onTencentInitFailure();
    }
}
