/*
 * Outcome callback without arguments: rewardSuccess or rewardFailure.
 */
package com.zenrotor.gamesdk.listener;

public interface OnCSJRewardListener {
	void rewardSuccess();
	void rewardFailure();
}
