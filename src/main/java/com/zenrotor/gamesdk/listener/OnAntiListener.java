/*
 * Check result callback: success passes code, message and an is_ok string.
 */
package com.zenrotor.gamesdk.listener;

public interface OnAntiListener {
	void antiSuccess(String code, String msg, String is_ok);
	void antiError(String code, String msg);
}
