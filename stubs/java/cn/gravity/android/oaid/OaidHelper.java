// Stand-in for the GravityEngine analytics SDK's OAID holder (no registry serves it).
package cn.gravity.android.oaid;

import android.content.Context;
import android.util.Log;

public class OaidHelper {

	public static void setOaid(Context context, String oaid) {
		Log.i("GravityEngineSDK", "oaid " + oaid);
	}
}
