// Stand-in for the game SDK's native layer (libso, no registry serves it): init reports success.
package com.game.sdk;

import android.content.Context;
import android.util.Log;

import com.game.sdk.so.a_2;

public class SdkNativeApi {

	/**
	 * Native init: the server address and app id are already in SdkNativeConstant, so it succeeds.
	 */
	public static void a(Context context, int type, boolean secondInit, a_2 callback) {
		Log.i("SdkNativeApi", "init app_id=" + SdkNativeConstant.a + " server=" + SdkNativeConstant.h + SdkNativeConstant.i
				+ " type=" + type + " second=" + secondInit);
		callback.onSuccess();
	}
}
