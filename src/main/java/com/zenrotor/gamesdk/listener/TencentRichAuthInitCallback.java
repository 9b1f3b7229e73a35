/*
 * Init outcome callback with no arguments: success or failure.
 */
package com.zenrotor.gamesdk.listener;

public interface TencentRichAuthInitCallback {
	void onTencentInitSuccess();
	void onTencentInitFailure();
}
