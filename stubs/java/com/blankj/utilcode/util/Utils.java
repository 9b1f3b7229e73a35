// Stand-in for AndroidUtilCode's Utils (served only as an AAR): the app's Application.
package com.blankj.utilcode.util;

import android.app.ActivityThread;
import android.app.Application;

public class Utils {

	/**
	 * The application of this process.
	 */
	public static Application getApp() {
		return ActivityThread.currentApplication();
	}
}
