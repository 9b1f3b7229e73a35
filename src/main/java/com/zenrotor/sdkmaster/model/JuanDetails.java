package com.zenrotor.sdkmaster.model;

/**
 * One coupon of v8/coupon/list (cp_list). Times are unix seconds; condition is the least
 * order amount the coupon applies to.
 */
public class JuanDetails {
    private int id;
    private String title;
    private float price;
    private float condition;
    private long beginTime;
    private long endTime;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public float getPrice() {
        return price;
    }

    public float getCondition() {
        return condition;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
