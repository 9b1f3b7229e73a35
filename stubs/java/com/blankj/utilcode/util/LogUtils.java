// Stand-in for AndroidUtilCode's LogUtils (served only as an AAR): the SDK's log over android.util.Log.
package com.blankj.utilcode.util;

import android.util.Log;

public class LogUtils {

	private static final String TAG = "zenrotor";
	private static final LogUtils instance = new LogUtils();

	private boolean open = true;

	public static LogUtils getConfig() {
		return instance;
	}

	/**
	 * Turns the log on or off.
	 */
	public void setLogSwitch(boolean open) {
		this.open = open;
	}

	public static void dTag(String tag, String msg) {
		if (instance.open) {
			Log.d(tag, msg);
		}
	}

	/**
	 * Logs the values joined by spaces.
	 */
	public static void d(Object... values) {
		if (instance.open) {
			StringBuilder sb = new StringBuilder();
			for (int k = 0; k < values.length; k++) {
				sb.append(k == 0 ? "" : " ").append(values[k]);
			}
			Log.d(TAG, sb.toString());
		}
	}
}
