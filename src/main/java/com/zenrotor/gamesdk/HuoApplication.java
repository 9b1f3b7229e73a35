/*
 * Application subclass holding one process-wide OAID in a static field, which is null until
 * setOaid runs.
 */
package com.zenrotor.gamesdk;

import android.app.Application;

/**
 * SDK 的 Application，保存设备的 OAID
 */
public class HuoApplication extends Application {

	private static String oaid;

	public static String getOaid() {
		return oaid;
	}

	public static void setOaid(String oaid) {
		HuoApplication.oaid = oaid;
	}
}
