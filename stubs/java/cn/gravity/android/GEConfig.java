// Stand-in for the GravityEngine analytics SDK's config (no registry serves it).
package cn.gravity.android;

import android.content.Context;

public class GEConfig {

	final String appId;

	private GEConfig(String appId) {
		this.appId = appId;
	}

	public static GEConfig getInstance(Context context, String appId) {
		return new GEConfig(appId);
	}
}
