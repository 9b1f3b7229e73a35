/*
 * Result callback with no data: one method for success, one for failure.
 */
package com.zenrotor.gamesdk.listener;

public interface OnCSJErrorReportListener {
	void reportSuccess();
	void reportFailure();
}
