// Stand-in for a shrunk Android helper library (no registry serves it): installed-app check.
package m.o.b.b;

import android.content.Context;
import android.content.pm.PackageManager;

public class a_2 {

	public static boolean a(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
