// Stand-in for Baidu's OCPC conversion SDK (no registry serves it): logs and returns.
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class BaiduAction {

	private static final String TAG = "BaiduAction";

	public static void setPrintLog(boolean print) {
	}

	public static void init(Context context, long appId, String secretKey) {
		Log.i(TAG, "init " + appId);
	}

	public static void setActivateInterval(Context context, int days) {
	}

	public static void setPrivacyStatus(int status) {
	}

	public static void logAction(String action) {
		Log.i(TAG, action);
	}

	public static void logAction(String action, JSONObject params) {
		Log.i(TAG, action + " " + params);
	}
}
