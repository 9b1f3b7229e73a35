// Stand-in for the shrunk ByteDance (headline) attribution SDK's init config (no registry serves it).
package m.e.a;

public class l_2 {

	final String appId;
	final String channel;

	public l_2(String appId, String channel) {
		this.appId = appId;
		this.channel = channel;
	}

	// The real SDK's switches (upload mode, logs, auto tracking): nothing to switch in this stand-in.
	public void Y(int mode) {
	}

	public void W(boolean enable) {
	}

	public void U(boolean enable) {
	}

	public void V(boolean enable) {
	}
}
