// Stand-in for AndroidUtilCode's SPUtils (served only as an AAR): SharedPreferences by name.
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

	private final SharedPreferences sp;

	private SPUtils(SharedPreferences sp) {
		this.sp = sp;
	}

	public static SPUtils getInstance(String name) {
		return new SPUtils(Utils.getApp().getSharedPreferences(name, Context.MODE_PRIVATE));
	}

	/**
	 * Puts a string, written at once when commit is true, else in the background.
	 */
	public void put(String key, String value, boolean commit) {
		SharedPreferences.Editor editor = sp.edit().putString(key, value);
		if (commit) {
			editor.commit();
		} else {
			editor.apply();
		}
	}
}
