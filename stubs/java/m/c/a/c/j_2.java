// Stand-in for a shrunk Android helper library (no registry serves it): SharedPreferences by name.
package m.c.a.c;

import android.content.Context;
import android.content.SharedPreferences;

public class j_2 {

	private final SharedPreferences sp;

	private j_2(SharedPreferences sp) {
		this.sp = sp;
	}

	public static j_2 a(String name) {
		return new j_2(n_2.c().getSharedPreferences(name, Context.MODE_PRIVATE));
	}

	/**
	 * Puts a string, written at once when commit is true, else in the background.
	 */
	public void d(String key, String value, boolean commit) {
		SharedPreferences.Editor editor = sp.edit().putString(key, value);
		if (commit) {
			editor.commit();
		} else {
			editor.apply();
		}
	}
}
