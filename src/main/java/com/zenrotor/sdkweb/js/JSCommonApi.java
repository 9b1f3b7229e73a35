/*
 * Gives a web page native calls through @JavascriptInterface methods. Each call logs its name with
 * the `from` tag, then posts the work to the activity's UI thread, because bridge calls arrive on
 * a WebView background thread. Account actions go to the IUserHandler and payment actions go to
 * the IPayHandler set through the setters. closeWeb finishes the hosting activity. The handlers
 * are read only when the posted runnable runs, so they must be set before the page calls in.
 */
package com.zenrotor.sdkweb.js;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.zenrotor.sdkweb.view.HuoWebView;
import com.zenrotor.sdkweb.view.IPayHandler;
import com.zenrotor.sdkweb.view.IUserHandler;

/**
 * 网页调用的原生接口(window.huo)，用户操作交给IUserHandler，支付交给IPayHandler；在主线程执行
 */
public class JSCommonApi {

	private final Activity activity;
	private final String from;
	/**
	 * Set after construction. It must be in place before the page calls logout or switchAccount.
	 */
	private IUserHandler userHandler;
	private IPayHandler payHandler;

	public JSCommonApi(Activity activity, HuoWebView webView, String from) {
		this.activity = activity;
		this.from = from;
	}

	public void setIUserHandler(IUserHandler userHandler) {
		this.userHandler = userHandler;
	}

	public void setIPayHandler(IPayHandler payHandler) {
		this.payHandler = payHandler;
	}

	/**
	 * runOnUiThread runs the runnable at once when already on the UI thread and queues it
	 * otherwise, so page calls keep their order.
	 */
	private void run(String name, Runnable r) {
		Log.d("JSCommonApi", from + " " + name);
		activity.runOnUiThread(r);
	}

	@JavascriptInterface
	public void logout() {
		run("logout", () -> userHandler.logout());
	}

	@JavascriptInterface
	public void switchAccount() {
		run("switchAccount", () -> userHandler.switchAccount());
	}

	@JavascriptInterface
	public void closeWeb() {
		run("closeWeb", () -> activity.finish());
	}

	@JavascriptInterface
	public void huoPay(final String callbackJSON) {
		run("huoPay", () -> payHandler.huoPay(callbackJSON));
	}

	@JavascriptInterface
	public void huoGood(final String data) {
		run("huoGood", () -> payHandler.huoGood(data));
	}

	@JavascriptInterface
	public void payResult(final String orderID, final String amount, final String NoActivitedAmount, final String virtualCurrency) {
		run("payResult", () -> payHandler.payResult(orderID, amount, NoActivitedAmount, virtualCurrency));
	}

	@JavascriptInterface
	public void payNotify(final String orderId) {
		run("payNotify", () -> payHandler.payNotify(orderId));
	}

	@JavascriptInterface
	public void callGood(final String orderID) {
		run("callGood", () -> payHandler.callGood(orderID));
	}
}
