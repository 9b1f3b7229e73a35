// Stand-in for the game SDK's native layer constants (no registry serves it): set from JVM system properties.
package com.game.sdk;

import java.net.URI;

/**
 * h + i is the SDK server's base URL: h the scheme and host of the system property "sdk.server",
 * i its path ending in "/". a is the app id from "sdk.appid".
 */
public class SdkNativeConstant {

	public static String a;
	public static String h;
	public static String i;

	static {
		a = System.getProperty("sdk.appid", "1000");
		URI server = URI.create(System.getProperty("sdk.server", "https://sdk.gamevendor.example"));
		h = server.getScheme() + "://" + server.getRawAuthority();
		String path = server.getRawPath() == null ? "" : server.getRawPath();
		i = path.endsWith("/") ? path : path + "/";
	}
}
