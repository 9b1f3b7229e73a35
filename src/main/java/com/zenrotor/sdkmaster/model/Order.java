/*
 * The order fields copy CustomPayParam's, without the role. Every field except product_price is
 * write-only here.
 */
package com.zenrotor.sdkmaster.model;

/**
 * The game's order for v8/cpay/preorder (sent as "order-*").
 */
public class Order {
    private String cp_order_id;
    private String currency;
    private float product_price;
    private String product_id;
    private String product_name;
    private String product_desc;
    private String ext;

    /**
     * This is the only getter; the other fields are set here and never read in this class.
     */
    public float getProduct_price() {
        return product_price;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setProduct_price(float product_price) {
        this.product_price = product_price;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
