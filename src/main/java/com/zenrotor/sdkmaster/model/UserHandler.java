/*
 * Passes user actions from the web view to InnerSdkManager, and holds the hosting activity so that
 * a switch can close it.
 */
package com.zenrotor.sdkmaster.model;

import android.app.Activity;

import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkweb.view.IUserHandler;

/**
 * 网页中的用户操作：退出登录后游戏重新加载，切换账号回到登录界面
 */
public class UserHandler implements IUserHandler {

	private final Activity activity;

	public UserHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void logout() {
		InnerSdkManager.getInstance().reload();
	}

	@Override
	public void switchAccount() {
		// The logout call runs before finish, while the activity is still alive.
		InnerSdkManager.getInstance().logoutExecute(InnerSdkManager.TYPE_SWITCH_ACCOUNT);
		activity.finish();
	}
}
