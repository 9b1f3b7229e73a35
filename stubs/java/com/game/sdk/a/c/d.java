// Stand-in for the game SDK's native layer (shrunk name, no registry serves it): the saved accounts in SharedPreferences.
package com.game.sdk.a.c;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class d {

	private static d instance;
	private final SharedPreferences sp;

	private d(Context context) {
		sp = context.getSharedPreferences("sdk_accounts", Context.MODE_PRIVATE);
	}

	public static synchronized d a(Context context) {
		if (instance == null) {
			instance = new d(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Whether the account is saved.
	 */
	public boolean b(String username) {
		return sp.contains(username);
	}

	/**
	 * Saves the account.
	 */
	public void a(String username, String password, String mobile) {
		try {
			JSONObject account = new JSONObject().put("password", password).put("mobile", mobile);
			sp.edit().putString(username, account.toString()).apply();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Removes the account.
	 */
	public void a(String username) {
		sp.edit().remove(username).apply();
	}
}
