// Stand-in for a shrunk Android helper library (no registry serves it): network state.
package m.c.a.c;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class h {

	/**
	 * Whether a network is connected.
	 */
	public static boolean c() {
		ConnectivityManager cm = (ConnectivityManager) n_2.c().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
