/*
 * Shows the SDK's exit confirmation dialog and keeps the last shown Dialog in a static field so
 * that onDestroy can dismiss it. Each showExitDialog call replaces that field; onDestroy dismisses
 * the dialog only if it is still showing, and it always clears the reference.
 */
package com.zenrotor.sdkjar.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.zenrotor.gamesdk.listener.OnDialogListener;

import dialog.DialogBuilder;

/**
 * SDK弹框
 */
public class DialogUtils {

	private static Dialog dialog;

	/**
	 * 退出游戏确认框，确定和取消分别回调
	 */
	public static void showExitDialog(Activity activity, String message, final OnDialogListener listener) {
		DialogBuilder builder = new DialogBuilder(activity).build()
				.setTitle("提示")
				.setMessage(message)
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener is used when a button is clicked, so it must not be null.
						listener.onConfirm();
					}
				})
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onCancel();
					}
				});
		dialog = DialogBuilder.getDialog(builder);
		builder.show();
	}

	public static void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
