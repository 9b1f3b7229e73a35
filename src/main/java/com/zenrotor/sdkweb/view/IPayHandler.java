/*
 * Payment actions a page sends through JSCommonApi; each runs on the UI thread.
 */
package com.zenrotor.sdkweb.view;

/**
 * 网页支付相关回调，由承载网页的页面实现
 */
public interface IPayHandler {

	void payResult(String orderID, String amount, String NoActivitedAmount, String virtualCurrency);

	void payNotify(String orderId);

	void huoGood(String data);

	void huoPay(String callbackJSON);

	void callGood(String orderID);
}
