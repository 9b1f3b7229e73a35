package com.zenrotor.sdkmaster.model;

/**
 * Answer of v8/cpay/preorder: the SDK order and the token of its pay page.
 */
public class OrderInfo {
    private String order_id;
    private String pay_token;

    public String getOrder_id() {
        return order_id;
    }

    public String getPay_token() {
        return pay_token;
    }
}
