/*
 * Public facade the game calls: a singleton whose methods each forward their arguments unchanged
 * to InnerSdkManager's singleton, except openPay, which goes to HttpClientUtils. It keeps no state
 * of its own, so any ordering rules between init, login and pay belong to the managers it calls.
 * The game's activity lifecycle hooks pass through here too, with onDestroy mapped to recycle.
 */
package com.zenrotor.gamesdk;

import android.app.Activity;

import com.zenrotor.gamesdk.listener.OnCheckPhoneBoundCallback;
import com.zenrotor.gamesdk.listener.OnDialogListener;
import com.zenrotor.gamesdk.listener.OnInitSdkListener;
import com.zenrotor.gamesdk.listener.OnLoginListener;
import com.zenrotor.gamesdk.listener.OnLogoutListener;
import com.zenrotor.gamesdk.listener.OnPaymentListener;
import com.zenrotor.gamesdk.listener.SubmitRoleInfoCallBack;
import com.zenrotor.gamesdk.model.CustomPayParam;
import com.zenrotor.gamesdk.model.RoleInfo;
import com.zenrotor.sdkmaster.https.HttpClientUtils;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;

/**
 * 游戏调用的 SDK 入口，所有操作交给 InnerSdkManager
 */
public class YLSDK {

	/**
	 * Created eagerly when the class loads; the private constructor keeps it the only instance.
	 */
	private static final YLSDK instance = new YLSDK();

	private YLSDK() {
	}

	public static YLSDK getInstance() {
		return instance;
	}

	/**
	 * 设置屏幕方向 1竖屏 2横屏
	 */
	public void setScreenOrientation(int screenOrientation) {
		// The int is passed on as is; this class checks no range.
		InnerSdkManager.getInstance().setScreenOrientation(screenOrientation);
	}

	public void addLoginListener(OnLoginListener listener) {
		InnerSdkManager.getInstance().addLoginListener(listener);
	}

	public void addLogoutListener(OnLogoutListener listener) {
		InnerSdkManager.getInstance().addLogoutListener(listener);
	}

	/**
	 * The listener is handed to InnerSdkManager, which reports the init outcome to it.
	 */
	public void initSDK(Activity activity, OnInitSdkListener listener) {
		InnerSdkManager.getInstance().initSdk(activity, listener);
	}

	public void initTapSDK(Activity activity, String tapClientID, String tapClientToken) {
		InnerSdkManager.getInstance().initTapSDK(activity, tapClientID, tapClientToken);
	}

	public void initHeadlineSDK(Activity activity, String appId, String channel) {
		InnerSdkManager.getInstance().initHeadlineSDK(activity, appId, channel);
	}

	public void openLogin() {
		InnerSdkManager.getInstance().showLogin();
	}

	/**
	 * 先请求优惠信息，再显示支付界面
	 */
	public void openPay(CustomPayParam customPayParam, OnPaymentListener listener) {
		// Pay skips InnerSdkManager: HttpClientUtils gets both the param and the listener, so the
		// payment outcome reaches the game from there.
		HttpClientUtils.getInstance().getZhiFuBaoJianMian(customPayParam, listener);
	}

	public void uploadRole(RoleInfo roleInfo, SubmitRoleInfoCallBack callBack) {
		// The manager's name for role upload is setRole; the callback travels with the role.
		InnerSdkManager.getInstance().setRole(roleInfo, callBack);
	}

	public void checkPhoneBound(String uuid, OnCheckPhoneBoundCallback callback) {
		InnerSdkManager.getInstance().checkPhoneBound(uuid, callback);
	}

	public void showBingPhoneView() {
		InnerSdkManager.getInstance().showBingPhoneView();
	}

	public void share(String textMessage) {
		InnerSdkManager.getInstance().share(textMessage);
	}

	public void showExitDialog(Activity activity, String message, OnDialogListener listener) {
		InnerSdkManager.getInstance().showExitDialog(activity, message, listener);
	}

	public void onPause() {
		InnerSdkManager.getInstance().onPause();
	}

	public void onResume() {
		InnerSdkManager.getInstance().onResume();
	}

	public void onDestroy() {
		// The game's destroy hook maps to InnerSdkManager.recycle.
		InnerSdkManager.getInstance().recycle();
	}
}
