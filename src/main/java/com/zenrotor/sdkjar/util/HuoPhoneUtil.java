/*
 * Reads the device's ANDROID_ID through InnerSdkManager's app context, so that context must be
 * available before calling.
 */
package com.zenrotor.sdkjar.util;

import android.provider.Settings;

import com.zenrotor.sdkmaster.inner.InnerSdkManager;

/**
 * 手机信息
 */
public class HuoPhoneUtil {

	/**
	 * 设备id(ANDROID_ID)
	 */
	public static String getDeviceId() {
		return Settings.Secure.getString(InnerSdkManager.getInstance().getAppContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}
}
