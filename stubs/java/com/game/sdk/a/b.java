// Stand-in for the game SDK's native layer (shrunk name, no registry serves it): keeps the login token.
package com.game.sdk.a;

import android.text.TextUtils;

public class b {

	private static String token;

	public static void a(String userToken) {
		token = userToken;
	}

	public static void a() {
		token = null;
	}

	/**
	 * Whether a user is logged in.
	 */
	public static boolean c() {
		return !TextUtils.isEmpty(token);
	}
}
