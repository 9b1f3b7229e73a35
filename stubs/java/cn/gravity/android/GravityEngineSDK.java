// Stand-in for the GravityEngine analytics SDK (no registry serves it): logs and calls back plainly.
package cn.gravity.android;

import android.util.Log;

import org.json.JSONObject;

public class GravityEngineSDK {

	private static final String TAG = "GravityEngineSDK";

	private final GEConfig config;

	private GravityEngineSDK(GEConfig config) {
		this.config = config;
	}

	public static GravityEngineSDK setupAndStart(GEConfig config) {
		return new GravityEngineSDK(config);
	}

	public void initialize(String appId, String clientId, String accountId, String channel, InitializeCallback callback, boolean debug) {
		Log.i(TAG, "initialize " + config.appId + " client=" + clientId + " account=" + accountId + " channel=" + channel);
		callback.onSuccess(new JSONObject(), new JSONObject());
	}

	public void trackRegisterEvent() {
		Log.i(TAG, "register");
	}

	public void trackPayEvent(int amountInCents, String currency, String orderId, String productName, String payway) {
		Log.i(TAG, "pay " + amountInCents + " " + currency + " " + orderId + " " + productName + " " + payway);
	}
}
