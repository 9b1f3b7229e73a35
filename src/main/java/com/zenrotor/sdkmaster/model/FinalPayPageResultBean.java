package com.zenrotor.sdkmaster.model;

/**
 * Answer of v8/cpay/post: the order to pay, the amount left to pay and, for ways paid on a web
 * page, that page.
 */
public class FinalPayPageResultBean {
    public String order_id;
    public float real_amount;
    public String url;
}
