/*
 * Connects a WebView's file inputs to the system picker. setWebView installs a chrome client that
 * stores the page's callback and starts the chooser intent from the activity. The host activity
 * must forward onActivityResult, which returns the chosen Uri to the page, or null when nothing
 * was chosen. clean answers any pending request with null, and after each answer the callback is
 * cleared so it is not answered twice.
 */
package com.zenrotor.gamesdk.kuaifu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页（客服、用户中心）选择文件：网页的 input file 打开系统的文件选择，选中的文件交回网页
 */
public class KuaiFu {

	/**
	 * Request code that onActivityResult matches to pick this chooser's result out of the
	 * activity's other results.
	 */
	private static final int REQUEST_CHOOSE_FILE = 0x4B46;

	private final Activity activity;
	private ValueCallback<Uri[]> filePathCallback;

	public KuaiFu(Activity activity) {
		this.activity = activity;
	}

	public void setWebView(WebView webView) {
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
				filePathCallback = callback;
				activity.startActivityForResult(params.createIntent(), REQUEST_CHOOSE_FILE);
				// Returning true tells WebView this code handles the request, so the stored
				// callback must later get a value.
				return true;
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CHOOSE_FILE || filePathCallback == null) {
			return;
		}
		// the chosen file, as FileChooserParams.parseResult reads it (that one needs the system WebView's provider)
		Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
		filePathCallback.onReceiveValue(uri == null ? null : new Uri[] {uri});
		filePathCallback = null;
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// 系统的文件选择（ACTION_GET_CONTENT）不需要权限，这里没有等待中的请求
	}

	public void clean() {
		if (filePathCallback != null) {
			filePathCallback.onReceiveValue(null);
			filePathCallback = null;
		}
	}
}
