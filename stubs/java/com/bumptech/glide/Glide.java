// Stand-in for Glide (served only as an AAR): fetches the image (http, file or asset) on a background thread, sets it on the main thread.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Unlike Glide, nothing is cached or resized to the view, and a new into on the same view does not
 * cancel the earlier load, so a slower older image can land last.
 */
public class Glide {

    private static final String ASSET = "file:///android_asset/";
    private final Context context;
    private String url;

    private Glide(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Glide with(Context context) {
        return new Glide(context);
    }

    public Glide load(String url) {
        this.url = url;
        return this;
    }

    public void into(final ImageView view) {
        final String src = url;
        view.setImageDrawable(null);
        if (src == null || src.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = open(src)) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    Log.w("Glide", "load failed: " + src, e);
                }
            }
        }).start();
    }

    private InputStream open(String src) throws Exception {
        if (src.startsWith(ASSET)) {
            return context.getAssets().open(src.substring(ASSET.length()));
        }
        if (src.startsWith("http://") || src.startsWith("https://")) {
            return new URL(src).openStream();
        }
        return new FileInputStream(src.startsWith("file://") ? src.substring(7) : src);
    }
}
