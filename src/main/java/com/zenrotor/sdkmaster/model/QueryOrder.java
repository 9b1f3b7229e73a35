/*
 * Holds the order state the server returns for a payment query, with the paid amount as a float;
 * every field is read only through its getter.
 */
package com.zenrotor.sdkmaster.model;

/**
 * Answer of v8/order/query. status "2" is paid; cpStatus "2" means the game was notified.
 */
public class QueryOrder {
    private String status;
    private String cpStatus;
    private String productName;
    private String productId;
    private String payway;
    private float realAmount;

    public String getStatus() {
        return status;
    }

    public String getCpStatus() {
        return cpStatus;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductId() {
        return productId;
    }

    public String getPayway() {
        return payway;
    }

    public float getRealAmount() {
        return realAmount;
    }

    @Override
    public String toString() {
        // Only the two status codes and the amount are printed; product and payway are left out.
        return "QueryOrder{status='" + status + "', cpStatus='" + cpStatus + "', realAmount=" + realAmount + "}";
    }
}
