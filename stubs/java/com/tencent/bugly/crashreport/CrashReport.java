// Stand-in for Bugly's CrashReport (a crash reporting service, served only as an AAR): logs and returns.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

	public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
		Log.i("CrashReport", "init upload=" + strategy.uploadProcess);
	}

	public static class UserStrategy {

		boolean uploadProcess;

		public UserStrategy(Context context) {
		}

		public void setUploadProcess(boolean uploadProcess) {
			this.uploadProcess = uploadProcess;
		}
	}
}
