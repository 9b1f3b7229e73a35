// Stand-in for the shrunk Kuaishou attribution SDK's init config (no registry serves it).
package m.l.a.f;

import android.content.Context;

public class d {

	String appId;
	String appName;
	String channel;

	public static class a_2 {

		private final d config = new d();

		public static a_2 b(Context context) {
			return new a_2();
		}

		public a_2 d(String appId) {
			config.appId = appId;
			return this;
		}

		public a_2 e(String appName) {
			config.appName = appName;
			return this;
		}

		public a_2 c(String channel) {
			config.channel = channel;
			return this;
		}

		public a_2 g(b oaidProvider) {
			return this;
		}

		public a_2 f(boolean debug) {
			return this;
		}

		public d a() {
			return config;
		}
	}
}
