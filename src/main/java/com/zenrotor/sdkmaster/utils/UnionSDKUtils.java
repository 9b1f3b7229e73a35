package com.zenrotor.sdkmaster.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The optional services a build turns on by meta-data in its manifest; "-1" when it is off.
 */
public class UnionSDKUtils {

    // the app id of Tencent's one-tap sign-in
    public static String isTencent(Context context) {
        return metaData(context, "YL_TENCENT");
    }

    // the app id of the GravityEngine reporting
    public static String isYLGravity(Context context) {
        return metaData(context, "YL_GRAVITY");
    }

    private static String metaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            if (data != null && data.get(key) != null) {
                return String.valueOf(data.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "-1";
    }
}
