/*
 * A WebView with JavaScript and DOM storage enabled. Its client keeps http and https links inside
 * the view and hands every other scheme to the system as an ACTION_VIEW intent.
 */
package com.zenrotor.sdkweb.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * SDK网页容器：http(s)页面在本页打开，其他协议(weixin://、alipays://等)交给对应应用
 */
public class HuoWebView extends WebView {

	@SuppressLint("SetJavaScriptEnabled")
	public HuoWebView(Context context) {
		super(context);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("http://") || url.startsWith("https://")) {
					// Returning false lets the WebView load the page itself.
					return false;
				}
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					// NEW_TASK is required because getContext() is not necessarily an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(intent);
				} catch (Exception e) {
					// startActivity throws when no app handles the scheme; the error is logged and
					// the link still counts as handled.
					Log.w("HuoWebView", "no app for " + url, e);
				}
				return true;
			}
		});
	}
}
