// Stand-in for the shrunk ByteDance (headline) game event reporter (no registry serves it): logs and returns.
package m.e.a;

import android.util.Log;

public class b {

	private static final String TAG = "HeadlineSDK";

	public static void b(String method, boolean success) {
		Log.i(TAG, "register method=" + method + " success=" + success);
	}

	public static void a(String type, String name, String id, int num, String channel, String currency, boolean success, int amount) {
		Log.i(TAG, "purchase " + type + " " + name + " " + id + " x" + num + " " + channel + " " + currency + amount + " success=" + success);
	}
}
