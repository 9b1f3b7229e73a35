// Stand-in for a shrunk Android helper library (no registry serves it): the app's Context.
package m.c.a.c;

import android.app.ActivityThread;
import android.content.Context;

public class n_2 {

	/**
	 * The application of this process.
	 */
	public static Context c() {
		return ActivityThread.currentApplication();
	}
}
