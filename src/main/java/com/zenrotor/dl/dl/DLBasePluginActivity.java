/*
 * Base activity for plugin pages: onCreate points that at the activity itself, and
 * setBackFinish(true) finishes the page at once, while false does nothing.
 */
package com.zenrotor.dl.dl;

import android.app.Activity;
import android.os.Bundle;

/**
 * 插件页面基类，that 指向当前页面
 */
public class DLBasePluginActivity extends Activity {

	protected Activity that;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		that = this;
	}

	/**
	 * 返回键是否关闭页面
	 */
	protected void setBackFinish(boolean finish) {
		if (finish) {
			finish();
		}
	}
}
