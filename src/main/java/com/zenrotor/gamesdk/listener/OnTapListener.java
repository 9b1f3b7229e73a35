package com.zenrotor.gamesdk.listener;

/**
 * TapTap 登录监听：InnerSdkManager 只保存它，不回调任何方法
 */
public interface OnTapListener {
}
