package com.zenrotor.sdkmaster.model;

/**
 * One step report of EventManager for v8/app/event (sent as "event-*"). Times in milliseconds.
 */
public class Event {
    public static final int STATUS_START = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAIL = 2;

    private String type;
    private int status;
    private String data;
    private long start_time;
    private long end_time;

    public Event(String type, int status, String data, long start_time, long end_time) {
        this.type = type;
        this.status = status;
        this.data = data;
        this.start_time = start_time;
        this.end_time = end_time;
    }
}
