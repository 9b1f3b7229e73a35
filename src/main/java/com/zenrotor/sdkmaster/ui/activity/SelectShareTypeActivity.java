/*
 * Shows a small dialog-sized window with the "msgText" extra and two share actions, sized
 * according to the SDK's screen orientation. SelectShareView shows the message and reports taps
 * through the QQ and WeChat listener callbacks this activity implements. Each callback opens the
 * target app's launcher activity by explicit component if the app is found, and otherwise shows a
 * toast. Touching the activity outside the view closes it.
 */
package com.zenrotor.sdkmaster.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.ui.view.newloginview.SelectShareView;
import com.zenrotor.sdkmaster.utils.MetricUtil;

import k.l.a.c;

public class SelectShareTypeActivity extends c implements View.OnClickListener, SelectShareView.OnShareQQListener,
		SelectShareView.OnShareWeChatListener {
	private Button btn_share_qq;
	private Button btn_share_wechat;
	private Button btn_cancel;
	private RelativeLayout layout;
	private String copyText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the first size argument differs by orientation: 450 in portrait and 317 otherwise.
		if (InnerSdkManager.getInstance().getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			Log.i("aaa", "aaaaa");
			MetricUtil.setWindowDisplayMode(this, 450, 0.83f, 1, 0);
		}else {
			Log.i("bbb", "bbb");
			MetricUtil.setWindowDisplayMode(this, 317, 0.83f, 1, 0);
		}
        Intent intent = getIntent();
        // Without an intent the window is sized, but no content view is set.
        if (intent == null){
            return;
        }
		copyText = intent.getStringExtra("msgText");
		SelectShareView selectShareView = new SelectShareView(this);
		selectShareView.setOnShareQQListener(this);
		selectShareView.setOnShareWeChatListener(this);
		setContentView(selectShareView);
		// The text is set after setContentView; copyText is only shown here and not sent to either
		// app.
		selectShareView.msgText.setText(copyText);
	}

	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		return super.onCreateView(parent, name, context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch event that reaches the activity closes it.
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v==btn_share_qq){
			Log.i("aaaaa", "btn_share_qq");
		}else if (v==btn_share_wechat){
			Log.i("aaaaa", "btn_share_wechat");
		}
		finish();
	}

	@Override
	public void onShareQQ() {
		Intent intent = new Intent();
		// The explicit component opens the app's launch screen with no share payload attached.
		ComponentName cop = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
		intent.setComponent(cop);
		// 从非Activity任务栈外启动界面需要新任务标记
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// The app is launched only when this call with the package name returns true; otherwise a
		// toast is shown.
		if (m.o.b.b.a_2.a(this, "com.tencent.mobileqq")) {
			startActivity(intent);
		} else {
			Toast.makeText(this, "本机未安装QQ应用", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onShareWechat() {
		Intent intent = new Intent();
		ComponentName cop = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
		intent.setComponent(cop);
		// 从非Activity任务栈外启动界面需要新任务标记
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Same pattern as onShareQQ, with the package name passed to the check matching the
		// component's package.
		if (m.o.b.b.a_2.a(this, "com.tencent.mm")) {
			startActivity(intent);
		} else {
			Toast.makeText(this, "本机未安装微信应用", Toast.LENGTH_SHORT).show();
		}
	}
}
