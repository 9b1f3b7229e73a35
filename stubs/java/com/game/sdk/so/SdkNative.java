// Stand-in for the game SDK's native library (no registry serves it): counts the app's starts.
package com.game.sdk.so;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SdkNative {

	private static final String SP_NAME = "sdk_native";
	private static final String KEY_OPEN_CNT = "open_cnt";

	/**
	 * Counts this start and returns how many starts there have been (open_cnt of the startup call).
	 */
	public static int a(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		int count = sp.getInt(KEY_OPEN_CNT, 0) + 1;
		sp.edit().putInt(KEY_OPEN_CNT, count).apply();
		return count;
	}

	/**
	 * Loads the second native part the server asks for (toggle 2): nothing to load here.
	 */
	public static void b(Context context) {
		Log.i("SdkNative", "second native init");
	}
}
