/*
 * Result of uploadRole: submitFail carries an error string, while success carries nothing.
 */
package com.zenrotor.gamesdk.listener;

public interface SubmitRoleInfoCallBack {
	void submitSuccess();
	void submitFail(String error);
}
