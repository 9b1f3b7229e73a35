// Stand-in for the shrunk OAID helper library (no registry serves it): this machine has no OAID provider.
package m.g.a.a;

import android.content.Context;

public class a_2 {

	public static void a(Context context, b callback) {
		callback.onOAIDGetError(new Exception("OAID is not supported on this device"));
	}
}
