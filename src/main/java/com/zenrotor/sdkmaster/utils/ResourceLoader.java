/*
 * Loads an image from the app's assets as a drawable sized by the app's resources.
 */
package com.zenrotor.sdkmaster.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Images the SDK ships in the app's assets.
 */
public class ResourceLoader {

    public static Drawable getBitmapDrawableFromAssets(Context context, String name) {
        // The stream closes on both paths; a missing or unreadable asset is logged and gives null.
        try (InputStream in = context.getAssets().open(name)) {
            return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            Log.e("ResourceLoader", "asset " + name + ": " + e);
            return null;
        }
    }
}
