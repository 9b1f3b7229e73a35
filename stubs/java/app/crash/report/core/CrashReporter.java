// Stand-in for the crash reporting SDK (no registry serves it): logs and returns.
package app.crash.report.core;

import android.content.Context;
import android.util.Log;

public class CrashReporter {

	public static void init(Context context, String appKey, boolean debug, Config config) {
		Log.i("CrashReporter", "init upload=" + config.uploadProcess);
	}

	public static class Config {

		boolean uploadProcess;

		public Config(Context context) {
		}

		public void setUploadProcess(boolean uploadProcess) {
			this.uploadProcess = uploadProcess;
		}
	}
}
