// Stand-in for a shrunk Android helper library (no registry serves it): the SDK's log over android.util.Log.
package m.c.a.c;

import android.util.Log;

public class g {

	private static final String TAG = "zenrotor";
	private static final g instance = new g();

	private boolean open = true;

	public static g l() {
		return instance;
	}

	/**
	 * Turns the log on or off.
	 */
	public void s(boolean open) {
		this.open = open;
	}

	public static void g(String tag, String msg) {
		if (instance.open) {
			Log.d(tag, msg);
		}
	}

	/**
	 * Logs the values joined by spaces.
	 */
	public static void h(Object... values) {
		if (instance.open) {
			StringBuilder sb = new StringBuilder();
			for (int k = 0; k < values.length; k++) {
				sb.append(k == 0 ? "" : " ").append(values[k]);
			}
			Log.d(TAG, sb.toString());
		}
	}
}
