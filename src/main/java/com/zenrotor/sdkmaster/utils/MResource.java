package com.zenrotor.sdkmaster.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app's package, e.g. getIdByName(c, "layout", "huo_item_pay").
 */
public class MResource {

    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
