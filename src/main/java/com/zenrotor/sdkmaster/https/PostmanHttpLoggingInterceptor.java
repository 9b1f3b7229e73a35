package com.zenrotor.sdkmaster.https;

import android.util.Log;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Logs each call the way it would be typed into Postman: method and URL, headers, the form
 * fields one "key:value" a line (bulk edit format), then the status and the answer body.
 */
public class PostmanHttpLoggingInterceptor implements Interceptor {

    private static final String TAG = "HttpLog";

    public enum Level {
        BODY
    }

    // BODY, the one level the SDK sets: each call is logged whole
    public void setLevel(Level level) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        StringBuilder sb = new StringBuilder();
        sb.append(request.method()).append(' ').append(request.url()).append('\n');
        sb.append(request.headers());
        if (request.body() instanceof FormBody) {
            FormBody body = (FormBody) request.body();
            for (int i = 0; i < body.size(); i++) {
                sb.append(body.name(i)).append(':').append(body.value(i)).append('\n');
            }
        }
        Log.d(TAG, sb.toString());

        long start = System.nanoTime();
        Response response = chain.proceed(request);
        long ms = (System.nanoTime() - start) / 1000000;
        ResponseBody peek = response.peekBody(1024 * 1024);
        Log.d(TAG, response.code() + " " + request.url() + " (" + ms + "ms)\n" + peek.string());
        return response;
    }
}
