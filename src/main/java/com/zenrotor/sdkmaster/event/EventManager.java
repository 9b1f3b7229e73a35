package com.zenrotor.sdkmaster.event;

import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.https.LogServerCallback;
import com.zenrotor.sdkmaster.https.NetworkApi;
import com.zenrotor.sdkmaster.model.Event;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the steps of init, login, logout and pay to the server (v8/app/event): one report when
 * a step starts, one when it ends with its outcome.
 */
public class EventManager {

    public static final String EVENT_INIT = "init";
    public static final String EVENT_LOGIN = "login";
    public static final String EVENT_LOGOUT = "logout";
    public static final String EVENT_PAY = "pay";

    private static final EventManager instance = new EventManager();

    private final Map<String, Long> startTimes = new HashMap<>();

    private EventManager() {
    }

    public static EventManager getInstance() {
        return instance;
    }

    public void startEvent(String type, String data) {
        long now = System.currentTimeMillis();
        synchronized (startTimes) {
            startTimes.put(type, now);
        }
        report(new Event(type, Event.STATUS_START, data, now, 0));
    }

    public void endEvent(String type, boolean success, String data) {
        report(endOf(type, success, data));
    }

    /**
     * The caller's callback is handed on once the report is done, whatever its outcome: the
     * report never fails the step it describes.
     */
    public void endEvent(String type, boolean success, String data, final BaseServerCallback callback) {
        NetworkApi.getInstance().event(endOf(type, success, data)).enqueue(new LogServerCallback() {
            @Override
            public void onSuccess(Object result, String message) {
                callback.onSuccess(null, message);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                callback.onSuccess(null, null);
            }
        });
    }

    private Event endOf(String type, boolean success, String data) {
        Long start;
        synchronized (startTimes) {
            start = startTimes.remove(type);
        }
        long now = System.currentTimeMillis();
        return new Event(type, success ? Event.STATUS_SUCCESS : Event.STATUS_FAIL, data,
                start == null ? now : start, now);
    }

    private void report(Event event) {
        NetworkApi.getInstance().event(event).enqueue(new LogServerCallback() {
            @Override
            public void onSuccess(Object result, String message) {
            }
        });
    }
}
