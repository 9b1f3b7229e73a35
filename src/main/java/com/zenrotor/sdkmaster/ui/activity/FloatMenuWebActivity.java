/*
 * Hosts a full-screen web view for the floating menu and for the agreement, forgot-password and
 * two payment flows, choosing the flow from the intent action. onCreate builds the layout and adds
 * a 50dp title bar for any of the four known actions. It then calls initData to read the extras,
 * and setupUI to bind a JavaScript bridge named "huo" and load the url. Web pages call back
 * through IPayHandler to start a plugin payment or to ask InnerSdkManager to query an order. For
 * the two payment actions, a pause followed by a resume triggers a delayed order query, and any
 * ReloadEvent posted on EventBus closes the page.
 */
package com.zenrotor.sdkmaster.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.zenrotor.dl.dl.DLBasePluginActivity;
import com.zenrotor.gamesdk.kuaifu.KuaiFu;
import com.zenrotor.sdkmaster.event.ReloadEvent;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.model.UserHandler;
import com.zenrotor.sdkmaster.ui.view.MasterTitleView;
import com.zenrotor.sdkmaster.utils.ID;
import com.zenrotor.sdkmaster.utils.MetricUtil;
import com.zenrotor.sdkpay.HuoPayApi;
import com.zenrotor.sdkpay.pay.IPayListener;
import com.zenrotor.sdkweb.js.JSCommonApi;
import com.zenrotor.sdkweb.view.HuoWebView;
import com.zenrotor.sdkweb.view.IPayHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 悬浮菜单的网页页面，也用于用户协议、忘记密码和支付页面
 */
public class FloatMenuWebActivity extends DLBasePluginActivity implements
		MasterTitleView.OnMTitleCloseListener, IPayHandler {

	/**
	 * Passed to paymentError when a plugin payment fails and no order query is wanted.
	 */
	private final static int CODE_PAY_FAIL = -1;
	private final static int CODE_PAY_CANCEL = -2;
	private String action;
	/**
	 * Set to null in onDestroy, after the view is detached and destroyed.
	 */
	public HuoWebView webview;
	private float money;
	private String orderId;
	private String url;
	public static final String FORBID_BACK_CLOSE = "forbid_back_close";
	/**
	 * Read only for non-payment actions; onBackPressed passes its inverse to setBackFinish.
	 */
	private boolean forbidBackClose = false;
	/**
	 * Created only for non-payment actions, so it stays null in the payment flows and the
	 * forwarding in onActivityResult and onRequestPermissionsResult is skipped.
	 */
	public KuaiFu kuaiFu;

	/**
	 * Set only in onPause during a payment flow and never cleared here, so every resume after the
	 * first pause queries the order again.
	 */
	private boolean wxQuery = false;
	private boolean iswxPay = false;// 微信支付
	private boolean isotPay = false;// 其他页面支付

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreenOrientation();
		fixGameHideNavBar();
		// Must exist before onResume, which posts the delayed order query on it.
		handler = new Handler();
		RelativeLayout layout = new RelativeLayout(this);
		layout.setId(ID.next());
		RelativeLayout.LayoutParams layoutTop = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutTop.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.setLayoutParams(layoutTop);

		Intent intent = getIntent();
		webview = new HuoWebView(this);
		webview.setId(ID.next());
		RelativeLayout.LayoutParams layoutGrow = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// With no intent, no branch runs, so there is no title and the web view fills the whole
		// layout.
		if (intent != null) {
			action = intent.getAction();

			if ("com.xdw.hs.agree".equals(action)) {
				// The top margin equals the 50dp title height, so the web view starts just below
				// the title bar.
				layoutGrow.setMargins(0, MetricUtil.getDip(this, 50), 0, 0);
				MasterTitleView masterTitleView = new MasterTitleView(this);
				masterTitleView.setText("用户协议");
				masterTitleView.setOnMTitleCloseListener(this);
				RelativeLayout.LayoutParams layoutTitle = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						MetricUtil.getDip(this, 50));
				layoutTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				masterTitleView.setLayoutParams(layoutTitle);
				layout.addView(masterTitleView);
			} else if ("com.xdw.hs.forget".equals(action)) {
				layoutGrow.setMargins(0, MetricUtil.getDip(this, 50), 0, 0);
				MasterTitleView masterTitleView = new MasterTitleView(this);
				masterTitleView.setText("忘记密码");
				masterTitleView.setOnMTitleCloseListener(this);
				RelativeLayout.LayoutParams layoutTitle = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						MetricUtil.getDip(this, 50));
				layoutTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				masterTitleView.setLayoutParams(layoutTitle);
				layout.addView(masterTitleView);
			} else if ("com.xdw.hs.wxpay".equals(action)) {
				layoutGrow.setMargins(0, MetricUtil.getDip(this, 50), 0, 0);
				// Makes initData read money and orderId instead of creating KuaiFu, and enables
				// the install check.
				iswxPay = true;
				MasterTitleView masterTitleView = new MasterTitleView(this);
				masterTitleView.setText("支付");
				masterTitleView.setOnMTitleCloseListener(this);
				RelativeLayout.LayoutParams layoutTitle = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						MetricUtil.getDip(this, 50));
				layoutTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				masterTitleView.setLayoutParams(layoutTitle);
				layout.addView(masterTitleView);
			} else if ("com.xdw.hs.otpay".equals(action)) {
				layoutGrow.setMargins(0, MetricUtil.getDip(this, 50), 0, 0);
				isotPay = true;
				MasterTitleView masterTitleView = new MasterTitleView(this);
				masterTitleView.setText("支付");
				masterTitleView.setOnMTitleCloseListener(this);
				RelativeLayout.LayoutParams layoutTitle = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						MetricUtil.getDip(this, 50));
				layoutTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				masterTitleView.setLayoutParams(layoutTitle);
				layout.addView(masterTitleView);
			}

		}

		webview.setLayoutParams(layoutGrow);
		layout.addView(webview);
		// Must run before setupUI, because setupUI loads the url that initData reads from the
		// intent.
		initData();
		setupUI();

		// 注册监听
		EventBus.getDefault().register(this);
		// Set last, after every child view has been added.
		setContentView(layout);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		// The payment actions skip KuaiFu and the back-close flag. Instead they read money, which
		// defaults to 0, and orderId for later order queries.
		if (!iswxPay && !isotPay) {
			kuaiFu = new KuaiFu(that);
			kuaiFu.setWebView(webview);
			forbidBackClose = (getIntent()
					.getBooleanExtra(FORBID_BACK_CLOSE, false));
		} else {
			money = getIntent().getFloatExtra("money", 0);
			orderId = getIntent().getStringExtra("orderId");
		}
		url = getIntent().getStringExtra("url");
		LogUtils.d("float url=" + url);
		// Only the wxpay action checks for the app. If it is missing, a cancel with code -2 is
		// reported and finish is called, but onCreate still goes on to setupUI.
		if (iswxPay && !isInstallWx()) {
			Toast.makeText(that, "您未安装微信，请先安装微信后使用微信支付", Toast.LENGTH_LONG).show();
			cancelPay();
			finish();
		}
	}

	private boolean isInstallWx()
	{
		String wxUri = "weixin://" ;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(wxUri));
		ResolveInfo resolveInfo = getApplicationContext().getPackageManager().resolveActivity(intent, 0);
		if (resolveInfo == null){
			return false;
		}

		return true;
	}

	/**
	 * 设置程序的运行界面的方向
	 */
	private void setScreenOrientation() {
		// Landscape allows either landscape direction through the sensor; any other value forces
		// portrait.
		if (InnerSdkManager.getInstance().getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else { // 竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	private void setupUI() {
		JSCommonApi api = new JSCommonApi(that, webview, "andsdk");
		api.setIUserHandler(new UserHandler(that));
		// Registering this activity as the pay handler routes the page's payment calls to huoPay,
		// payNotify and callGood.
		api.setIPayHandler(FloatMenuWebActivity.this);
		webview.addJavascriptInterface(api, "huo");
		webview.loadUrl(url);
	}

	@Override
	public void payResult(String orderID, String amount, String NoActivitedAmount, String virtualCurrency) {
		// Only the order id is used; the query reports the money field, not the amount passed in.
		payNotify(orderID);
	}

	@Override
	public void payNotify(String orderId) {
		// money comes from the intent extras and stays 0 for non-payment actions.
		InnerSdkManager.getInstance().queryOrder(this, orderId, money,
				"支付成功，等待处理");
	}

	@Override
	public void huoGood(String data) {
		try {
			// data must be JSON with a numeric real_amount. Otherwise JSONException is only
			// printed and no payment starts.
			JSONObject argsJson = new JSONObject(data);
			double amount = argsJson.getDouble("real_amount");
			// The full JSON string is passed on, together with real_amount narrowed to float.
			HuoPayApi.getInstance().startPluginPay(that, new IPayListener() {

				@Override
				public void paySuccess(String orderId, float money) {
					LogUtils.d("pay_success", orderId);
					LogUtils.d("pay_success", money);
					InnerSdkManager.getInstance().queryOrder(
							FloatMenuWebActivity.this, orderId, money, "支付成功，等待处理");
				}

				@Override
				public void payFail(String orderId, float money,
						boolean queryOrder, String msg) {
					LogUtils.d("pay_orderId", orderId);
					LogUtils.d("pay_money", money);
					LogUtils.d("pay_queryOrder", queryOrder);
					LogUtils.d("pay_msg", msg);
					// When the plugin asks for a query, the order is checked. Otherwise a -1 error
					// is reported and the page closes.
					if (queryOrder) {
						InnerSdkManager.getInstance().queryOrder(
								FloatMenuWebActivity.this, orderId, money, msg);
					} else {
						InnerSdkManager.getInstance().paymentError(CODE_PAY_FAIL,
								msg, money);
						finish();
					}
				}

			}, (float) amount, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (kuaiFu != null) {
			kuaiFu.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void huoPay(String callbackJSON) {
		huoGood(callbackJSON);
	}

	@Override
	public void onBackPressed() {
		if (forbidBackClose) {
			setBackFinish(false);
		} else {
			setBackFinish(true);
		}

	}

	@Override
	public void onDestroy() {
		// The web view is hidden, emptied and detached from its parent before destroy is called.
		if (webview != null) {
			webview.setVisibility(View.GONE);
			webview.removeAllViews();
			ViewParent parent = webview.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(webview);
			}
			webview.destroy();
			webview = null;
		}
		if (kuaiFu != null) {
			kuaiFu.clean();
			kuaiFu = null;
		}
		// Matches the register call in onCreate.
		EventBus.getDefault().unregister(this);
		iswxPay = false;
		isotPay = false;
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	public void fixGameHideNavBar() {
		// The flags are applied now and again on every system UI visibility change, so the bars
		// are hidden again whenever they reappear.
		setNavBarUIHide();
		getWindow().getDecorView()
				.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						// 使导航键隐藏
						setNavBarUIHide();
					}
				});
	}

	/**
	 * 隐藏导航栏和状态栏
	 */
	private void setNavBarUIHide() {
		// Combines the layout, fullscreen and hide-navigation flags; IMMERSIVE_STICKY makes bars
		// shown by a swipe hide again on their own.
		int flags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // hide nav bar

		getWindow().getDecorView().setSystemUiVisibility(flags);
	}

	public Handler handler;

	@Subscribe
	public void getReloadEvent(ReloadEvent event) {
		// Any ReloadEvent closes this page, whatever flow it is in.
		finish();
	}

	@Override
	public void onMTClose() {
		// Closes on the title bar's close action and clears the wxpay flag.
		finish();
		iswxPay = false;
	}
	private void cancelPay() {
		InnerSdkManager.getInstance().paymentError(CODE_PAY_CANCEL, "用户取消支付",
				money);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 按下返回键且网页可以后退时，网页后退
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack())
		{
			// Back first walks the page history; only when there is no history does default key
			// handling run.
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		// Passing 0 and 0 turns off the transition animation when the page resumes.
		overridePendingTransition(0, 0);
		super.onResume();
		webview.onResume();

		// wxQuery is only true after a pause, so the first resume does nothing. For example, the
		// screen pauses while an external payment app is in front; on return a toast shows and
		// queryOrder runs 2000 ms later.
		if (iswxPay || isotPay) {
			if (wxQuery) {
				Toast.makeText(this, "查询支付结果...", Toast.LENGTH_SHORT).show();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						InnerSdkManager.getInstance().queryOrder(
								FloatMenuWebActivity.this, orderId, money,
								"支付失败");
					}
				}, 2000);

			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// The web view is paused in onStop, not in onPause, and resumed in onResume.
		webview.onPause();

	}

	@Override
	public void onPause() {
		super.onPause();
		if (iswxPay || isotPay) {
			// Marks that the payment flow left the foreground, so the next onResume queries the
			// order.
			wxQuery = true;
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (kuaiFu != null) {
			kuaiFu.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void callGood(String orderID) {
		// Same query as payNotify, using the money read from the extras.
		InnerSdkManager.getInstance().queryOrder(this, orderID, money,
				"支付成功，等待处理");
	}
}
