/*
 * Logout result: both outcomes carry an int type, a code and a message.
 */
package com.zenrotor.gamesdk.listener;

public interface OnLogoutListener {
	void logoutSuccess(int type, String code, String msg);
	void logoutError(int type, String code, String msg);
}
