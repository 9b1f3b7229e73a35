/*
 * Eight event methods, each taking one message string: publish outcomes, notice fetch outcomes,
 * appear and disappear, and login success.
 */
package com.zenrotor.gamesdk.listener;

public interface TapMomentCallback {
	void publishSuccess(String message);
	void publishFail(String message);
	void publishCancel(String message);
	void getNoticeSuccess(String message);
	void getNoticeFail(String message);
	void momentAppear(String message);
	void momentDisappear(String message);
	void momentLoginSuccess(String message);
}
