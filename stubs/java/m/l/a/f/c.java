// Stand-in for the shrunk Kuaishou attribution SDK (no registry serves it): logs and returns.
package m.l.a.f;

import android.content.Context;
import android.util.Log;

public class c {

	private static final String TAG = "KuaiShouSDK";

	public static void a(d config) {
		Log.i(TAG, "init appId=" + config.appId + " appName=" + config.appName + " channel=" + config.channel);
	}

	public static void b() {
		Log.i(TAG, "app active");
	}

	public static void c(String roleName) {
		Log.i(TAG, "create role " + roleName);
	}

	public static void d(int level) {
		Log.i(TAG, "upgrade " + level);
	}

	public static void e(Context context) {
		Log.i(TAG, "pause");
	}

	public static void f(Context context) {
		Log.i(TAG, "resume");
	}

	public static void g(int money) {
		Log.i(TAG, "pay " + money);
	}

	public static void h() {
		Log.i(TAG, "register");
	}
}
