package com.zenrotor.sdkmaster.https;

import android.util.Log;

/**
 * Callback for background reports (events, error logs): no toast, failures are only logged.
 */
public abstract class LogServerCallback extends BaseServerCallback<Object> {

    public LogServerCallback() {
        super(false);
    }

    @Override
    public void onError(int code, String msg) {
        Log.d("LogServerCallback", "code=" + code + " msg=" + msg);
    }
}
