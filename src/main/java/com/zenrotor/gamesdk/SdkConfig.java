/*
 * Two process-wide boolean flags, both false until some code sets them.
 */
package com.zenrotor.gamesdk;

/**
 * SDK 运行时标记
 */
public class SdkConfig {
	public static boolean HAS_CHANGE_AC = false;
	public static boolean HAS_CAN_FLAG = false;
}
