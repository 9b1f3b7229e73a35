/*
 * Used by DialogUtils.showExitDialog: onConfirm for the positive button, onCancel for the
 * negative.
 */
package com.zenrotor.gamesdk.listener;

public interface OnDialogListener {
	void onConfirm();
	void onCancel();
}
