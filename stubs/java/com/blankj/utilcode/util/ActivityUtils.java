// Stand-in for AndroidUtilCode's ActivityUtils (served only as an AAR): installed-activity check.
package com.blankj.utilcode.util;

import android.content.Intent;

public class ActivityUtils {

	/**
	 * Whether the activity className of the app packageName is installed.
	 */
	public static boolean isActivityExists(String packageName, String className) {
		Intent intent = new Intent();
		intent.setClassName(packageName, className);
		return intent.resolveActivity(Utils.getApp().getPackageManager()) != null;
	}
}
