// Stand-in for a shrunk Android helper library (no registry serves it): installed-activity check.
package m.c.a.c;

import android.content.Intent;

public class a_2 {

	/**
	 * Whether the activity className of the app packageName is installed.
	 */
	public static boolean c(String packageName, String className) {
		Intent intent = new Intent();
		intent.setClassName(packageName, className);
		return intent.resolveActivity(n_2.c().getPackageManager()) != null;
	}
}
