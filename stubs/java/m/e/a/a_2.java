// Stand-in for the shrunk ByteDance (headline) attribution SDK (no registry serves it): logs and returns.
package m.e.a;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class a_2 {

	private static final String TAG = "HeadlineSDK";

	public static void n(Context context, l_2 config) {
		Log.i(TAG, "init appId=" + config.appId + " channel=" + config.channel);
	}

	public static void w(HashMap<String, Object> headers) {
		Log.i(TAG, "custom headers " + headers);
	}

	public static void s(Context context) {
		Log.i(TAG, "pause");
	}

	public static void t(Context context) {
		Log.i(TAG, "resume");
	}

	public static void y(String userUniqueId) {
		Log.i(TAG, "user " + userUniqueId);
	}
}
