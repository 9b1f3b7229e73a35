/*
 * Success passes the version, force and rVersion strings; failure passes one message.
 */
package com.zenrotor.gamesdk.listener;

public interface OnCheckUpDateListener {
	void checkSuccess(String version, String force, String rVersion);
	void checkError(String message);
}
