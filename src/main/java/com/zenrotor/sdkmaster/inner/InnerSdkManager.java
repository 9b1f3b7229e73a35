/*
 * Acts as the single object behind the game SDK: it starts the SDK, signs players in and out,
 * takes payments and forwards events to whichever tracking libraries were set up. initSdk gets an
 * OAID and runs native init. A startUp request then either reports init success to
 * OnInitSdkListener or shows an update dialog that downloads and installs a new package. Login
 * requests end in sdkloginSuccess, auth and notifyGameLoginResult, and loginSuccess runs an
 * anti-addiction check before OnLoginListener is told. Payment runs showPay, preorder, payPage,
 * the pay screen and queryOrder. All of this shares the instance's fields, so initSdk must run
 * first, because checkCallOk throws while mActivity is null.
 */
package com.zenrotor.sdkmaster.inner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.gravity.android.GEConfig;
import cn.gravity.android.GravityEngineSDK;
import cn.gravity.android.InitializeCallback;
import cn.gravity.android.oaid.OaidHelper;

import com.baidu.mobads.action.BaiduAction;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.Utils;
import com.game.sdk.SdkNativeApi;
import com.game.sdk.a.b;
import com.game.sdk.so.SdkNative;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenrotor.gamesdk.HuoApplication;
import com.zenrotor.gamesdk.HuoUnionApplicationExceptionHandler;
import com.zenrotor.gamesdk.SdkConfig;
import com.zenrotor.gamesdk.listener.OnCheckPhoneBoundCallback;
import com.zenrotor.gamesdk.listener.OnDialogListener;
import com.zenrotor.gamesdk.listener.OnInitSdkListener;
import com.zenrotor.gamesdk.listener.OnLoginListener;
import com.zenrotor.gamesdk.listener.OnLogoutListener;
import com.zenrotor.gamesdk.listener.OnPaymentListener;
import com.zenrotor.gamesdk.listener.OnTapListener;
import com.zenrotor.gamesdk.listener.SubmitRoleInfoCallBack;
import com.zenrotor.gamesdk.listener.TapMomentCallback;
import com.zenrotor.gamesdk.listener.TencentRichAuthInitCallback;
import com.zenrotor.gamesdk.model.CustomPayParam;
import com.zenrotor.gamesdk.model.LoginErrorMsg;
import com.zenrotor.gamesdk.model.LogincallBack;
import com.zenrotor.gamesdk.model.NotProguard;
import com.zenrotor.gamesdk.model.PangolinSDKVideo;
import com.zenrotor.gamesdk.model.PaymentCallbackInfo;
import com.zenrotor.gamesdk.model.PaymentErrorMsg;
import com.zenrotor.gamesdk.model.RoleInfo;
import com.zenrotor.sdkjar.util.DialogUtils;
import com.zenrotor.sdkjar.util.HuoPhoneUtil;
import com.zenrotor.sdkjar.util.local.LocalApi;
import com.zenrotor.sdkmaster.SdkConstant;
import com.zenrotor.sdkmaster.event.EventManager;
import com.zenrotor.sdkmaster.event.ReloadEvent;
import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.https.LogServerCallback;
import com.zenrotor.sdkmaster.https.NetworkApi;
import com.zenrotor.sdkmaster.model.FloatInfo;
import com.zenrotor.sdkmaster.model.ZenroTorStartUp;
import com.zenrotor.sdkmaster.model.InnerAuthInfo;
import com.zenrotor.sdkmaster.model.JuanDetails;
import com.zenrotor.sdkmaster.model.JuanList;
import com.zenrotor.sdkmaster.model.Mem;
import com.zenrotor.sdkmaster.model.Notice;
import com.zenrotor.sdkmaster.model.Oauth;
import com.zenrotor.sdkmaster.model.Order;
import com.zenrotor.sdkmaster.model.OrderInfo;
import com.zenrotor.sdkmaster.model.PayPageResultBean;
import com.zenrotor.sdkmaster.model.QueryOrder;
import com.zenrotor.sdkmaster.model.Sms;
import com.zenrotor.sdkmaster.model.UpInfo;
import com.zenrotor.sdkmaster.model.User;
import com.zenrotor.sdkmaster.ui.activity.FloatMenuWebActivity;
import com.zenrotor.sdkmaster.ui.activity.MasterActivity;
import com.zenrotor.sdkmaster.ui.activity.SelectShareTypeActivity;
import com.zenrotor.sdkmaster.ui.view.ToolBar;
import com.zenrotor.sdkmaster.utils.PhoneInfoMap;
import com.zenrotor.sdkmaster.utils.TencentRichAuth;
import com.zenrotor.sdkmaster.utils.UnionSDKUtils;
import com.taptap.sdk.compilance.TapTapCompliance;
import com.taptap.sdk.compilance.TapTapComplianceCallback;
import com.taptap.sdk.core.TapTapEvent;
import com.taptap.sdk.core.TapTapPurchasedEvent;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.taptap.sdk.login.internal.bean.Profile;
import com.taptap.sdk.moment.TapTapMoment;

import dialog.DialogBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import m.e.a.l_2;
import m.g.a.a.a_2;
import m.l.a.f.c;
import m.l.a.f.d;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：内部核心类，所有操作都在这个类中进行操作
 */
public class InnerSdkManager implements ToolBar.OnToolBarUserCenterListener {


	//用于存储登录成功的用户信息
	private User user;

	/**
	 * Static, so it is shared by every caller; showPay sets it to true.
	 */
	private static  boolean paying=false;
	//用于存储登录成功的用户唯一ID
	private String uid;

	/**
	 * Set by sdkloginSuccess. notifyGameLoginResult compares it with "taptap用户" to choose the
	 * login type, so it must be non-null by then.
	 */
	public String username;
	/**
	 * Holds "username,password" joined by a comma; getMasterUP returns "user,pwd" while it is
	 * empty.
	 */
	public String masterUP;

	/**
	 * Filled from the startUp reply's hb_time.
	 */
	public static int heart_time;
	private FloatInfo floatInfo;
	private Notice notice;
	public String content;//更新内容
	private int floatInitX, floatInitY;

	private int screenOrientation;



	private static boolean isLoadOK = false;

	/**
	 * Each of these tracker flags is set only by its own init method. It decides whether login,
	 * role, payment and pause/resume events are forwarded to that tracker.
	 */
	private boolean isInitGDT;
	private boolean isInitHeadline;
	private boolean isInitKuaiShou;

	private boolean isInitBaidu;
	private boolean isInitGravityEngine;

	/**
	 * Keeps the LogincallBack built by taploginSuccess, which does not pass it to onLoginListener.
	 */
	private LogincallBack tapLoginCallBack;//记录tap 登录信息

	private String desc;

	/**
	 * Timestamps for the 300 ms debounce in showPay and showLogin; being static, one value covers
	 * every caller.
	 */
	private static long prePayTime = 0L;
	private static long preLogin = 0L;

	//游戏传入的Activity
	private Activity mActivity;

	//SDK 初始化监听
	private OnInitSdkListener onInitSdkListener;

	//支付回调监听
	private OnPaymentListener paymentListener;

	//登录监听
	private OnLoginListener onLoginListener;

	//登出监听
	private OnLogoutListener onLogoutListener;

	//tap登录监听
	private OnTapListener onTapListener;

	private SubmitRoleInfoCallBack submitRoleInfoCallBack;
	private GravityEngineSDK gravityEngineSDKInstance;
	private String sdkVersion = "1.1.15";
	/**
	 * Copied into RoleInfo by setRole and into each LogincallBack; logoutSuccess sets it back to
	 * null.
	 */
	private String ddm;
	public String tapClientID;
	private String tapAppID = "YOUR_TAP_APP_ID";
	private String mas_memid;
	private boolean login_show = false;
	/**
	 * Blocks a second initYLSDK while one is still running; onInitSuccess and onInitError clear
	 * it.
	 */
	private boolean initializing = false;
	/**
	 * When false, showLogin does nothing and a native init success reports init success straight
	 * away, without the startUp request.
	 */
	private boolean isNormal = true;

	//工具条
	private ToolBar toolBar;

	/**
	 * Both paths are relative to the app's files dir; downloadAPK writes the package there and
	 * installApk reads it from the same place.
	 */
	private static final String savePath = "updateAPK/";
	private static final String saveFileName = savePath+ "app_sdjtest.apk";
	public	String zfbData = "";

	/**
	 * Handler on the main looper that runs the update and download steps by message code and also
	 * runs every runMainThread post.
	 */
	public Handler	mainHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// obj holds the package URL from startUp. The dialog cannot be cancelled, and its
				// only button starts downloadAPK.
				case SDK_UPDATE:
					final String url = (String) msg.obj;
					new DialogBuilder(mActivity).build().setTitle("发现新版本").setMessage(getContent())
							.setPositiveButton("立即更新", v -> downloadAPK(url)).setCancelable(false).show();
					break;
				// progress was written by the download thread just before this message was sent.
				case SDK_DOWN_PROGRESS:
					Log.d("downloadAPK", "progress=" + progress);
					break;
				case SDK_DOWN_SUCCESS:
					installApk(mActivity);
					break;
				// Reaching here ends init with an error, because the update path in startUp never
				// called onInitSuccess.
				case SDK_DOWN_FAIL:
					Toast.makeText(mActivity, "更新包下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
					onInitError("-1", "更新包下载失败");
					break;
			}
		}
	};

	/**
	 * Percentage from 0 to 100, computed in downloadAPK as bytes read divided by Content-Length.
	 */
	private int progress = 0;//更新进度
	/**
	 * Set by onInitSuccess and cleared by onInitError; showLogin opens the login screen only while
	 * it is true.
	 */
	private boolean isInit = false;

	private String tt_appid = "";
	public boolean toDown = false;
	/**
	 * Values of Message.what for mainHandler.
	 */
	public static final int SDK_UPDATE = 1001;
	public static final int SDK_DOWN_PROGRESS = 1002;
	public static final int SDK_DOWN_SUCCESS = 1003;
	public static final int SDK_DOWN_FAIL = 1004;
	public static final int SDK_DOWN_ALL_SIZE = 1005;
	public static final int SDK_DOWN_UPDATE_DESC = 1006;
	private int allNeedUpdateSize = 0;//新版本升级包大小
	private int lengths = 0;
	/**
	 * Public flag with no reader in this class.
	 */
	public boolean isShowActLogin = false;

	private boolean isCheckingInit = false;


	public String antiMsg = "";

	/**
	 * Second main-looper handler, used by runUiThread and the delayed steps in initSdk. recycle
	 * clears only mainHandler's queue, so posts made here are left alone.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * True only after startUp gets a reply with no pending update. checkCallOk(true) requires it,
	 * and a native init failure resets it.
	 */
	private boolean initSuccess = false;
	/**
	 * Reset on every init success; setRole reports now minus this value as the role's online time.
	 */
	private long loginTime = 0;

	private InnerSdkManager() {
	}

	/**
	 * The holder class is loaded on the first call, so the instance is created then, and the JVM's
	 * class-init locking makes it a single instance across threads.
	 */
	public static InnerSdkManager getInstance() {
		return SingletonHolder.instance;
	}

	public static class SingletonHolder {
		public static final InnerSdkManager instance = new InnerSdkManager();
	}

	@Override
	public void onUserCenter() {
		Log.e("ZZZ","inner-----点击用户中心！！！");
		String floatapi = NetworkApi.getInstance().getFloatApi();
		Intent toweb = new Intent(mActivity, FloatMenuWebActivity.class);
		toweb.putExtra("url", floatapi);
		toweb.putExtra("forbid_back_close", true);
		mActivity.startActivity(toweb);
		if(toolBar != null){
			toolBar.setWSIMTips(false);
		}
	}

	/**
	 * Logout kinds passed to logoutExecute and on to the game: 1 normal, 2 switch account, 3 token
	 * invalid.
	 */
	public static final  int TYPE_NORMAL_LOGOUT=1;
	public static final int TYPE_SWITCH_ACCOUNT=2;
	public static final int TYPE_TOKEN_INVALID=3;

	public void reload(){
		// Runs on the main thread: logout, toolbar removal, then a ReloadEvent for subscribers to
		// restart from a logged-out state.
		runMainThread(() -> {
				logout();
				removeFloatView();
				EventBus.getDefault().post(new ReloadEvent());
		});
	}

	// 启动游戏请求接口
	private void startUp( boolean secondSoInit) {
		// The result of SdkNative.a is sent to the server as openCount.
		final int openCount = SdkNative.a(mActivity);
		NetworkApi.getInstance().startUp(openCount).enqueue(new BaseServerCallback<ZenroTorStartUp>() {
			@Override public void onSuccess(ZenroTorStartUp result, String message) {
				// A null body is treated the same as a request failure.
				if(result==null) {
					onInitError("-1", "初始化失败");
				}
				else {
					InnerSdkManager.heart_time = result.getHb_time();
					SdkConstant.userToken=result.getUser_token();
					SdkConstant.thirdLoginInfoList=result.getOauth_list();
					UpInfo up_info = result.getUp_info();
                    // When toggle is 2 on the first pass, native init runs again with secondSoInit
                    // true. That second pass ends in startUp(true), which skips this branch, so
                    // the chain stops after two passes.
                    if (2==result.getToggle()){
						if (!secondSoInit){
							SdkNative.b(mActivity);
							nativeInit(true);
						}
					}
					if (up_info != null) {
						Log.d("zenrotor111", "upInfo.getUp_status()====" + up_info.getUp_status());
						Log.d("zenrotor111", "upInfo.getUrl()====" + up_info.getUrl());
						Log.d("zenrotor111", "upInfo.getContent()====" + up_info.getContent());
					}
					// Update needed: init is not reported yet. The dialog from SDK_UPDATE takes
					// over, and only a download failure reports back to OnInitSdkListener. An
					// empty URL sends no message.
					if (up_info != null && 1 == up_info.getUp_status()) {
						String url = up_info.getUrl();
						if (!TextUtils.isEmpty(url)) {
							String content = up_info.getContent();
							InnerSdkManager.getInstance().setContent(content);
							Log.d("zenrotor2222", content);
							Message msg = mainHandler.obtainMessage();
							msg.what = SDK_UPDATE;
							msg.obj = url;
							mainHandler.sendMessage(msg);

						}
					} else {
						// The check runs before updateLastInitTime; the other order would make
						// every launch look like a repeat and the daily log would never upload.
						boolean firstInitToday = LocalApi.getInstance().isFirstInitToday();
						LocalApi.getInstance().updateLastInitTime();
						if (firstInitToday) { // 当天第一次启动，发送错误日志
							InnerSdkManager.stateDailyLog();
						}
						// Set before onInitSuccess is posted, so checkCallOk already passes when
						// the game's initSuccess callback runs.
						initSuccess = true;
						onInitSuccess("200", "初始化成功！");

					}
				}

			}

			@Override public void onError(int code, String msg) {
				onInitError("" + code, msg);
			}
		});
	}

	/**
	 * Reads the stored crash log on a background thread and returns early when it is empty. The
	 * log is cleared only after a successful upload, so a failed upload stays for the next day's
	 * first launch.
	 */
	private static void stateDailyLog() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String exceptionLog = LocalApi.getInstance().getUncaughtExceptionLog();
				if (TextUtils.isEmpty(exceptionLog))
					return;

				NetworkApi.getInstance().uploadErrorLog(exceptionLog).enqueue(new LogServerCallback() {
					@Override
					public void onSuccess(Object result, String message) {
						LocalApi.getInstance().clearExceptionLog();
					}
				});
			}
		}).start();
	}

	/**
	 * Forwards the map only when initHeadlineSDK has completed; otherwise it is dropped.
	 */
	public void setCustomAttribute(HashMap<String, Object> data) {
		if (isInitHeadline)
			m.e.a.a_2.w(data);
	}

	public String getDdm() {
		return ddm;
	}

	public void setDdm(String ddm) {
		this.ddm = ddm;
	}

	public void setFloatInitXY(int x, int y) {
		floatInitX = x;
		floatInitY = y;
	}

	public int getScreenOrientation() {
		return screenOrientation;
	}

	public void setScreenOrientation(int screenOrientation) {
		this.screenOrientation = screenOrientation;
	}

	/**
	 * Any orientation other than portrait, square or undefined included, is reported as landscape.
	 */
	private int getAppOrientation() {
		if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			return Configuration.ORIENTATION_PORTRAIT;
		}
		return Configuration.ORIENTATION_LANDSCAPE;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * 获取当前Activity
	 */
	public Activity getActivity() {
		return mActivity;
	}

	public Context getAppContext() {
		return mActivity.getApplicationContext();
	}

	/**
	 * 拿到uid
	 */
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * Returns the "user,pwd" placeholder pair until setMasterUP has been called with values.
	 */
	public String getMasterUP() {
		if (!TextUtils.isEmpty(masterUP)) {
			return masterUP;
		}
		return "user,pwd";
	}

	public void setMasterUP(String usrename, String pwd) {
		masterUP = usrename + "," + pwd;
	}

	/**
	 * 获取登录后的用户名 登录函数Logincallback函数中的用户名
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * 设置登录后的用户名 登录函数Logincallback函数中的用户名
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	public void setNotice(Notice notice) {
		this.notice = notice;
	}

	public Notice getNotice() {
		return notice;
	}

	public FloatInfo getFloatInfo() {
		return floatInfo;
	}

	public void setFloatInfo(FloatInfo floatInfo) {
		this.floatInfo = floatInfo;
	}

	public void getoaid(String oaid){
	}


	/**
	 * 设置游戏角色
	 */
	public void setRole(final RoleInfo roleInfo, SubmitRoleInfoCallBack submitRoleInfoCallBack) {
		// Keeps the callback for submitSuccess and submitFail, then on the main thread adds ddm
		// when one is set and passes the role as JSON to setRole(String), which parses it again.
		this.submitRoleInfoCallBack = submitRoleInfoCallBack;
		runMainThread(() -> {
				Gson gson = new Gson();
				if (getDdm() != null) {
					roleInfo.setDdm(getDdm());
					setRole(gson.toJson(roleInfo));
				} else {
					setRole(gson.toJson(roleInfo));
				}
		});
	}

	public String getTapClientID() {
		return tapClientID;
	}

	public void setTapClientID(String tapClientID) {
		this.tapClientID = tapClientID;
	}
	/**
	 * 登录界面取消操作
	 */
	public void loginCancel() {
		System.out.println("ddm_huosu_sdk 用户取消登录");
		login_show = false;
	}

	/**
	 * 拿到登录监听
	 */
	public void addLoginListener(OnLoginListener onLoginListener) {
		this.onLoginListener = onLoginListener;
	}

	/**
	 * 添加退出监听
	 */
	public void addLogoutListener(OnLogoutListener onLogoutListener) {
		this.onLogoutListener = onLogoutListener;
	}


	public void addTapLoginListener(OnTapListener tapLoginListener) {
		this.onTapListener = tapLoginListener;
	}

	/**
	 * 初始化结果执行该方法
	 */
	public void onInitSuccess(final String code, final String message) {
		runMainThread(() -> {
				loginTime = System.currentTimeMillis();
				initializing = false;
				isInit = true;
				onInitSdkListener.initSuccess(code, message);
		});
	}

	/**
	 * 初始化失败
	 */
	public void onInitError(final String code, final String message) {
		runMainThread(() -> {
				initializing = false;
				isInit = false;
				onInitSdkListener.initError(code, message);
		});
	}

	/**
	 * 校验角色信息参数
	 */
	private boolean checkRoleInfoParam(RoleInfo roleInfo) {
		// Each failed check shows its own toast and returns false at the first missing field. A
		// level of 0 passes, and only negative levels are rejected.
		if (roleInfo == null) {
			Toast.makeText(mActivity, "角色信息不能为空！", Toast.LENGTH_SHORT).show();
			return false;
		}

		if (roleInfo.getServer_id() == null) {
			Toast.makeText(mActivity, "游戏服务器id不能为空！", Toast.LENGTH_SHORT).show();
			return false;
		}

		if (roleInfo.getServer_name() == null) {
			Toast.makeText(mActivity, "游戏服务器名称不能为空！", Toast.LENGTH_SHORT).show();
			return false;
		}

		if (roleInfo.getRole_id() == null) {
			Toast.makeText(mActivity, "玩家角色id不能为空！", Toast.LENGTH_SHORT).show();
			return false;
		}

		if (roleInfo.getRole_name() == null) {
			Toast.makeText(mActivity, "玩家角色名称不能为空！", Toast.LENGTH_SHORT).show();
			return false;
		}

		if (roleInfo.getRole_level() < 0) {
			Toast.makeText(mActivity, "玩家角色等级不能为空！", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 校验支付参数，并判断网络和登录状态
	 */
	private boolean checkPayParams(CustomPayParam customPayParam) {
		// Checks run in a fixed order: network, b.c(), then fields. Besides validating, it changes
		// the given object: it trims the price and fills in currency, description and ext.
		if (!NetworkUtils.isConnected()) {
			Toast.makeText(mActivity, "网络连接错误，请检查网络", Toast.LENGTH_SHORT).show();
			return false;
		}

		if (!b.c()) {
			Toast.makeText(mActivity, "请先登录！", Toast.LENGTH_SHORT).show();
			return false;
		}

		if (customPayParam == null) {
			Toast.makeText(mActivity, "参数错误！", Toast.LENGTH_SHORT).show();
			return false;
		}

		if (customPayParam.getCp_order_id() == null) {
			Toast.makeText(mActivity, "订单号不能为空！", Toast.LENGTH_SHORT).show();
			return false;
		}

		// A price of exactly 0 is rejected. For 6.125: v is 612.5, the fraction 0.5 is above 0,
		// and BigDecimal("6.125") rounded DOWN to 2 places gives 6.12. Float.toString keeps a
		// value such as 0.1 at 0.1 even when 0.1f*100 has a tiny fraction.
		if (customPayParam.getProduct_price() == 0.0f) {
			Toast.makeText(mActivity, "商品价格不能为空！", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			//价格只支持两位小数
			float price = customPayParam.getProduct_price();
			float v = price * 100;
			if (v - ((int) v) > 0) {
				LogUtils.dTag("checkPayParams","价格不合理，多于两位小数,已经去掉");
				customPayParam.setProduct_price(new java.math.BigDecimal(Float.toString(price)).setScale(2, java.math.RoundingMode.DOWN).floatValue());
			}
		}

		if (customPayParam.getProduct_id() == null) {
			Toast.makeText(mActivity, "商品id不能为空！", Toast.LENGTH_SHORT).show();
			return false;
		}

		if (customPayParam.getProduct_name() == null) {
			Toast.makeText(mActivity, "商品名称不能为空！", Toast.LENGTH_SHORT).show();
			return false;
		}

		// Defaults: the currency becomes CNY, the description copies the product name, and ext
		// becomes a single space, so later code finds none of these empty.
		if (TextUtils.isEmpty(customPayParam.getCurrency())) {
			customPayParam.setCurrency("CNY");
		}

		if (TextUtils.isEmpty(customPayParam.getProduct_desc()))
			customPayParam.setProduct_desc(customPayParam.getProduct_name());

		if (customPayParam.getExt() == null)
			customPayParam.setExt(" ");

		return true;
	}

	/**
	 * 角色选择界面选择角色传递到sdk
	 */
	public void setRole(String roleInfo) {
		// Needs a finished init and a network. The role's online time is the time since the last
		// init success, and the JSON is kept in SdkConstant for other parts of the SDK before
		// upload.
		if (!checkCallOk(true))
			return;

		if (!NetworkUtils.isConnected()) {
			Toast.makeText(mActivity, "网络连接错误，请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}

		Gson gson = new Gson();
		RoleInfo role = null;

		try {
			role = gson.fromJson(roleInfo, RoleInfo.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}

		role.setOnlineTime(System.currentTimeMillis() - loginTime);
		SdkConstant.GAME_ROLE_INFO_JSON=gson.toJson(role);
		// Copied into an effectively-final local so the anonymous callback below can read it.
		RoleInfo finalRole = role;
		NetworkApi.getInstance().upRole(role).enqueue(new BaseServerCallback() {
			@Override
			public void onSuccess(Object result, String message) {

				// The game is told first; tracking follows. Event 2 sends the role name or the
				// CREATE_ROLE action, and event 3 sends the level or UPGRADE. Any other event
				// value is uploaded but not tracked.
				submitSuccess();
				if(isInitKuaiShou){
					if (finalRole.getEvent() == 2) {
						c.c(finalRole.getRole_name());

					} else if (finalRole.getEvent() == 3) {
						c.d(finalRole.getRole_level());
					}

				}
				if(isInitBaidu){
					if (finalRole.getEvent() == 2){

						BaiduAction.logAction("CREATE_ROLE");
					}
					else if (finalRole.getEvent() == 3){

						BaiduAction.logAction("UPGRADE");
					}
				}

			}

			@Override
			public void onError(int code, String msg) {
				submitFail(msg);

			}
		});

	}

	/**
	 * Used after a separate auth step: it attaches the new auth info to the user kept by an
	 * earlier sdkloginSuccess and notifies the game without calling auth again.
	 */
	public void sdkloginSuccess(InnerAuthInfo auth_info, BaseServerCallback serverCallback) {
		user.auth_info = auth_info;
		notifyGameLoginResult(serverCallback);
	}


	/**
	 * 保存登录用户信息，认证通过后通知游戏登录成功
	 */
	public void sdkloginSuccess(String username, String password, String mobile, User user, BaseServerCallback serverCallback) {
		// Stores the user and its token in b.a and SdkConstant. When username is non-empty, the
		// two branches differ only by the a(username) call made when b(username) returns true,
		// before a(username, password, mobile).
		this.user = user;
		b.a(this.user.user_token);
		SdkConstant.userToken =this.user.user_token;
		if (!TextUtils.isEmpty(username)) {
			if (!com.game.sdk.a.c.d.a(Utils.getApp()).b(username)) {
				com.game.sdk.a.c.d.a(Utils.getApp()).a(username, password, mobile);
			} else {
				com.game.sdk.a.c.d.a(Utils.getApp()).a(username);
				com.game.sdk.a.c.d.a(Utils.getApp()).a(username, password, mobile);
			}
		}

		setUsername(username);
		setFloatInfo(this.user.float_point);
		setNotice(this.user.notice);
		// The TapTapEvent user id is set before auth decides whether the game is notified now or
		// after the auth page.
		TapTapEvent.setUserId(this.user.mem_id);
		auth(serverCallback);
	}

	/**
	 * Only mem_id and user_token are replaced on the existing user. uuid, url and auth_info stay
	 * from the earlier login, so a user must already be set.
	 */
	public void selectAccountLoginSuccess(String mem_id, String user_token, BaseServerCallback serverCallback) {
		LogUtils.dTag("selectAccountLogin_before_mem_id", user.mem_id);
		user.mem_id = mem_id;
		user.user_token = user_token;
		LogUtils.dTag("selectAccountLogin_after_mem_id", mem_id);
		b.a(user.user_token);
		SdkConstant.userToken = user.user_token;
		auth(serverCallback);
	}

	/**
	 * The game is notified now when there is no auth info, no auth URL, or status 2. Otherwise the
	 * auth page opens with back blocked, and the caller's callback gets onSuccess(null, null)
	 * without any game notification at this point.
	 */
	private void auth(BaseServerCallback serverCallback) {
		if (user.auth_info == null || TextUtils.isEmpty(user.url)|| user.auth_info.getStatus()==2) {
			notifyGameLoginResult(serverCallback);
		} else { // 未认证，跳转认证界面

				Intent toweb = new Intent(mActivity, FloatMenuWebActivity.class);
				toweb.putExtra("url", user.url);
				toweb.putExtra("forbid_back_close", true);
				mActivity.startActivity(toweb);
				serverCallback.onSuccess(null, null);
		}
	}

	private void notifyGameLoginResult(BaseServerCallback serverCallback) {
		// Builds the game's login data from the user. loginType is "tap" for the TapTap username
		// and "youlong" otherwise. The authInfo fields are filled only when auth_info exists, with
		// isAuthentication true for status 2.
		LogincallBack logincallBack = new LogincallBack(user.mem_id, user.uid, user.cp_user_token);
		logincallBack.ddm = getInstance().getDdm();
		logincallBack.uuid=user.uuid;
		logincallBack.nickName = "";
		logincallBack.avatarUrl = "";
		logincallBack.is_bind=user.is_bind;
		logincallBack.loginType=username.equals("taptap用户")?"tap":"youlong";
		mas_memid = user.mem_id;
		if (user.auth_info!=null){
			logincallBack.authInfo.isAuthentication = user.auth_info.getStatus() == 2;
			logincallBack.authInfo.realname =user.auth_info.getRealName();
			logincallBack.authInfo.idNumber = user.auth_info.getId_card();
			logincallBack.authInfo.birthday = user.auth_info.getBirthday();
		}
		loginSuccess(logincallBack);
		// Ends the login event started by the login request, passing mem_id and token as JSON, and
		// hands serverCallback to EventManager.
		EventManager.getInstance().endEvent(EventManager.EVENT_LOGIN, true, new Gson().toJson(new Mem(user.mem_id, user.user_token)), serverCallback);
	}

	/**
	 * 登录成功执行该方法
	 */
	public void loginSuccess(final LogincallBack logincallBack) {
		// Tracker calls are posted to the main thread while checkAnti runs in parallel. The game's
		// loginSuccess arrives only when is_ok is not 0; when is_ok is 0, the anti screen opens
		// instead.
		login_show = false;
				runMainThread(() -> {
						if (isInitHeadline) {
							m.e.a.a_2.y(logincallBack.mem_id);
							m.e.a.b.b("andsdk",true);
						}
						if (isInitKuaiShou) {
							c.h();
						}
						Log.i("1111111111111","denglu");
						if (isInitBaidu) {
							Log.i("baidushangbao","denglu");
							BaiduAction.logAction("REGISTER");
						}
						if (isInitGravityEngine) {
							gravityEngineSDKInstance.trackRegisterEvent();
						}
						SdkConfig.HAS_CHANGE_AC = true;
				});
				NetworkApi.getInstance().checkAnti(user.uuid).enqueue(new BaseServerCallback() {
					@Override
					public void onSuccess(Object result, String message) {
						// The reply is serialized again with Gson and read as a JSONObject. A
						// missing is_ok or msg throws JSONException, which turns into
						// loginError(false, 400).
						String json = new Gson().toJson(result);
						try {
							JSONObject jsonObject = new JSONObject(json);
							Log.i("checkAnti jsonObject", String.valueOf(jsonObject));
							Log.i("checkAnti msg", jsonObject.getString("msg"));
							Log.i("checkAnti msg", "message " + message);
							final int is_ok = jsonObject.getInt("is_ok");
							final String msg = jsonObject.getString("msg");
							// Kept on the singleton so the anti screen can show the server's
							// message.
							InnerSdkManager.getInstance().antiMsg = msg;
							// The 100 ms delay runs on mainHandler, so both the listener and the
							// anti screen start on the main thread.
							mainHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (is_ok == 0) {
										InnerSdkManager.getInstance().anti(mActivity, uid);
									} else {
										onLoginListener.loginSuccess(logincallBack);
									}
								}
							}, 100);
							Log.i("checkAnti is_ok", "onSuccess: " + jsonObject.getInt("is_ok"));

						} catch (JSONException e) {
							e.printStackTrace();
							InnerSdkManager.getInstance().loginError(false,400,"返回数据错误");
						}
					}

					@Override
					public void onError(int code, String msg) {
						Log.i("checkAnti is_ok", "checkAnti onError msg" + msg);
						InnerSdkManager.getInstance().loginError(false,400,msg);
					}
				});


	}
	/**
	 * Same tracker calls as loginSuccess, minus GravityEngine. It tells the listener directly,
	 * with no anti check and no network call.
	 */
	public void topLoginSuccess(final LogincallBack logincallBack) {
		login_show = false;
		runMainThread(() -> {
				if (isInitHeadline) {
					m.e.a.a_2.y(logincallBack.mem_id);

					m.e.a.b.b("andsdk",true);
				}
				if (isInitKuaiShou) {
					c.h();
				}
				if(isInitBaidu){
					BaiduAction.logAction("REGISTER");
				}
				SdkConfig.HAS_CHANGE_AC = true;
				onLoginListener.loginSuccess(logincallBack);
		});

	}


	/**
	 * Builds a fresh User from the TapTap profile. openId serves as both uid and mem_id, unionId
	 * as uuid, and the CP token is empty. The result goes to tapLoginCallBack instead of the
	 * listener.
	 */
	public void taploginSuccess(final Profile profile) {
		User user = new User();
		this.user = user;
		this.user.cp_user_token = "";
		this.user.uid = profile.getOpenId();
		this.user.mem_id = profile.getOpenId();
		this.user.uuid = profile.getUnionId();
		this.user.nickName = profile.getName();
		this.user.avatarUrl = profile.getAvatar();

		LogincallBack logincallBack = new LogincallBack(user.mem_id, user.uid, user.cp_user_token);
		logincallBack.nickName = this.user.nickName;
		logincallBack.avatarUrl = this.user.avatarUrl;
		logincallBack.uuid = this.user.uuid;
		TapTapEvent.setUserId(this.user.mem_id);
		tapLoginCallBack=logincallBack;
		final String username = this.user.uid;
		TapTapAccount account = TapTapLogin.getCurrentTapAccount();
		// Compliance starts only when TapTapLogin has a current account, using that account's
		// union ID.
		if (account != null) {
			String unionId = account.getUnionId();
			// TapSDK 防沉迷
			TapTapCompliance.startup(mActivity, unionId);
		}
		// The float view appears 500 ms later on the main thread.
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Log.e("float", "show");
				showFloatView();
			}
		}, 500);
	}
	/**
	 * Fire-and-forget: both callbacks ignore the result.
	 */
	public void tt_report(String effect_point,String did,String rt ,float money){
		NetworkApi.getInstance().ttReport(effect_point,did,rt,money).enqueue(new BaseServerCallback() {
			@Override
			public void onSuccess(Object result, String message) {
			}
			@Override
			public void onError(int code, String msg) {
			}
		});
	}
	/**
	 * Ends the login event with text such as "code=400msg=返回数据错误". When login is true, the login
	 * screen reopens in logout mode and the toolbar is removed.
	 */
	public  void loginError(final boolean login,final int code,final String message) {
		SdkConfig.HAS_CAN_FLAG=false;
		EventManager.getInstance().endEvent(EventManager.EVENT_LOGIN, false, new StringBuffer().append("code=").append(code).append("msg=").append(message).toString());
		runMainThread(() -> {

				onLoginListener.loginError(new LoginErrorMsg(code,message));
				if (login) {
					Intent intent = new Intent(mActivity, MasterActivity.class);
					intent.setAction("com.xdw.hs.login");
					intent.putExtra("com.xdw.hs.logout", true);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mActivity.startActivity(intent);
					removeFloatView();
				}
		});

	}

	/**
	 * 防沉迷界面
	 */
	public void anti(Context context, String uid) {
		// NEW_TASK lets a non-Activity context start the screen. The start waits 500 ms on
		// mainHandler, and the screen receives the uid passed in, not user.uid.
		Intent intent = new Intent(context, MasterActivity.class);
		intent.putExtra("uid", uid);
		intent.setAction("com.xdw.hs.anti");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Log.d("antiantiantiantianti", "antiantiantiantianti");
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Log.e("float", "show");
				context.startActivity(intent);
			}
		}, 500);
		Log.d("mActivity", "mActivity.getIntent()" + mActivity.getIntent());
	}

	/**
	 * Binding is decided only by an exact match of the reply message "已绑定手机号", and the result is
	 * passed on as the string "true" or "false". Any request error calls checkError.
	 */
	public void checkPhoneBound(String uuid, OnCheckPhoneBoundCallback onCheckPhoneBoundCallback) {
		NetworkApi.getInstance().checkBingMobile(uuid).enqueue(new BaseServerCallback() {
			@Override
			public void onSuccess(Object result, String message) {
				Log.d("result ", "result =" + result + "\n message = " + message);
				String isBound;
				if (message.equals("已绑定手机号")) {
					isBound = "true";
				} else {
					isBound = "false";
				}
				onCheckPhoneBoundCallback.checkSuccess(isBound);
				Log.i("checkAnti is_ok", "" + isBound);
			}

			@Override
			public void onError(int code, String msg) {
				onCheckPhoneBoundCallback.checkError();
			}
		});
	}

	/**
	 * 通知游戏支付成功结果
	 */
	public void paymentSuccess(final String message, final float money, QueryOrder data, String  orderId) {

		// Each enabled tracker gets its own view of the same order. The GravityEngine call runs on
		// the calling thread, and the others are posted to the main thread.
		if(isInitHeadline) {

			runMainThread(() -> {
					String productName = data.getProductName();
					String productId = data.getProductId();
					String payway = data.getPayway();
					float realAmount = data.getRealAmount();
					String mem_id = user.mem_id;
					String orderNumber = orderId;
					// Truncated to whole yuan: a real amount of 6.5 reports 6.
					int revenue = (int) realAmount;
					Log.d("paymentSuccess", "paymentSuccess="+mem_id+"+"+orderNumber+"="+productName+"-"+payway+"-"+productId+"-"+payway+"-"+revenue);
					m.e.a.b.a("gift", productName, productId, 1, payway, "¥", true, revenue);
			});
		}

		if(isInitKuaiShou){
			runMainThread(() -> {
					c.g((int)money);
			});

		}
		if (isInitBaidu){

			runMainThread(() -> {

										JSONObject params = new JSONObject();
										int purchaseMoney = (int)data.getRealAmount();
										try{
											params.put("purchase_money",purchaseMoney);
										}catch (JSONException e) {
											e.printStackTrace();
										}
										BaiduAction.logAction("PURCHASE",params);

			});
		}

		if (isInitGravityEngine) {
			Log.d("paymentSuccess", "tt_report: orderId = " + orderId);
			String productName = data.getProductName();
			String productId = data.getProductId();
			String payway = data.getPayway();
			// Sent in cents and truncated: 6.5 becomes 650.
			int revenue = (int) (data.getRealAmount() * 100);
			gravityEngineSDKInstance.trackPayEvent(
				revenue,
				"CNY",
				orderId,
				productName,
				payway
			);
		}

		// The TapTap purchase event is logged only when a payment listener exists. Its revenue is
		// realAmount times 100 as a float, while the game receives the money argument passed in.
		if (paymentListener != null) {
			runMainThread(() -> {

					String productName = data.getProductName();
					String productId = data.getProductId();
					String payway = data.getPayway();
					float revenue = data.getRealAmount() * 100;
					JSONObject input = new JSONObject();
					try {
						input.put("key1", "value1");
					} catch (Exception e) {
						e.printStackTrace();
					}
					TapTapEvent.logPurchasedEvent(
							new TapTapPurchasedEvent(productId, productName, revenue, "CNY", payway, input));
					paymentListener.paymentSuccess(new PaymentCallbackInfo(message, money));
			});
		}
	}

	/**
	 * 通知游戏支付失败结果
	 */
	public void paymentError(final int code, final String message,final float money) {
		// Without a registered listener the error is dropped.
		if (paymentListener != null) {
			runMainThread(() -> {
					paymentListener.paymentError(new PaymentErrorMsg(code, message,money));
			});
		}
	}

	/**
	 * 通知游戏退出结果 1正常退出 2切换账号 3token失效
	 */
	public void logoutSuccess(final int logoutType, final String code, final String message) {
		// Runs only when a logout listener is registered. It clears the toolbar and ddm, passes
		// null to m.e.a.a_2.y, tells the game, and for a switch-account logout reopens the login
		// screen in logout mode.
		if (onLogoutListener != null) {
			runMainThread(() -> {
					removeFloatView();
					ddm = null;
					m.e.a.a_2.y(null);
					onLogoutListener.logoutSuccess(logoutType, code, message);
					if (logoutType == TYPE_SWITCH_ACCOUNT) {
						Intent intent = new Intent(mActivity, MasterActivity.class);
						intent.setAction("com.xdw.hs.login");
						intent.putExtra("com.xdw.hs.logout", true);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mActivity.startActivity(intent);
						removeFloatView();
					}
			});
		}
	}

	/**
	 * The toolbar is removed even when logout failed.
	 */
	public void logoutError(final int logoutType, final String code, final String message) {
		if (onLogoutListener != null)
			runMainThread(() -> {
					removeFloatView();
					onLogoutListener.logoutError(logoutType, code, message);
			});
	}

	/**
	 * 分享
	 */
	public void share(final String textMessage) {
		// Opens the share picker with the game's text on the main thread.
		runMainThread(() -> {
				Intent intent = new Intent(mActivity, SelectShareTypeActivity.class);
				intent.putExtra("msgText", textMessage);
				mActivity.startActivity(intent);
		});
	}

	/**
	 * 显示登录界面
	 */
	public void showLogin() {
		// Returns quietly when isNormal is false and shows a toast while init is unfinished.
		if (!isNormal)
			return;

		if (isInit)
			runMainThread(() -> {
					// Debounce: a call 200 ms after the last one shows a toast and also moves
					// preLogin forward, so repeated tapping keeps being refused until 300 ms pass
					// with no call.
					if (System.currentTimeMillis() - preLogin <= 300) {
						preLogin = System.currentTimeMillis();
						Toast.makeText(mActivity, "操作太频繁，请稍后再试！", Toast.LENGTH_LONG).show();
						return;
					}
					preLogin = System.currentTimeMillis();
					Intent intent = new Intent(mActivity, MasterActivity.class);
					intent.setAction("com.xdw.hs.login");
					intent.putExtra("com.xdw.hs.logout", false);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Skips the launch when the current Activity was itself started with the login
					// action.
					if (mActivity.getIntent() != null && "com.xdw.hs.login".equals(mActivity.getIntent().getAction())) {
						return;
					}
					mActivity.startActivity(intent);
			});

		else
			Toast.makeText(getAppContext(), "初始化尚未完成，请稍后再试！", Toast.LENGTH_LONG).show();
	}


	/**
	 * Throws while mActivity is null, which means initSdk has not run yet. With isLogin true, it
	 * also shows a toast and returns false until startUp has set initSuccess.
	 */
	private boolean checkCallOk(boolean isLogin) {
		if (mActivity == null) {
			throw new RuntimeException("请在调用initSdk方法后调用此方法！");
		}

		if (isLogin) {
			if (!initSuccess) {
				Toast.makeText(mActivity, "初始化失败，请重新打开应用", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
	}

	/**
	 * 退出游戏操作
	 */
	public void exitGame() {
	}

	/**
	 * 游戏退出
	 */
	public void logout() {
		// TapTapLogin.logout runs right after the server logout request is queued, without waiting
		// for its result.
		if (!checkCallOk(true))
			return;
		EventManager.getInstance().startEvent(EventManager.EVENT_LOGOUT, null);
		SdkConfig.HAS_CAN_FLAG = false;
		logoutExecute(TYPE_NORMAL_LOGOUT);
		TapTapLogin.logout();
	}


	/**
	 * Resets login_show first. A token-invalid logout skips the server call, runs b.a() and
	 * reports success at once. Other kinds report success only after the server call, then clear
	 * b.a(), the toolbar and uid.
	 */
	public void logoutExecute(final int logoutType) {
		loginCancel();
		if (logoutType == TYPE_TOKEN_INVALID) {
			b.a();
			logoutSuccess(logoutType, "200", "退出成功");
			return;
		}
		NetworkApi.getInstance().logout().enqueue(new BaseServerCallback<Notice>() {
			@Override
			public void onError(int code, String msg) {
				// The code passed to the game is "200" even on failure, and the real code goes
				// only to the event log.
				logoutError(logoutType, "200", msg);
				EventManager.getInstance().endEvent(EventManager.EVENT_LOGOUT, false, "code=" + code + "_msg=" + msg);
			}

			@Override
			public void onSuccess(Notice result, String message) {
				b.a();
				removeFloatView();
				setUid("");
				logoutSuccess(logoutType, "200", "退出成功");
				EventManager.getInstance().endEvent(EventManager.EVENT_LOGOUT, true, null);
			}
		});
	}

	/**
	 * 游戏主页中显示浮动按钮
	 */
	public void showFloatView() {
		// Any existing toolbar is recycled before a new one is made, so only one exists at a time.
		// showRed reads user.uuid, so a user must be set.
		if (mActivity != null) {
			if (toolBar != null) {
				toolBar.recycle();
				toolBar = null;
			}
			toolBar = new ToolBar(mActivity, 1);
			toolBar.setOnToolBarUserCenterListener(this);

			toolBar.show();
			showRed();
		}
	}

	/**
	 * 根据未读消息和未用优惠券数量显示悬浮窗红点
	 */
	public void showRed() {
		// The two counts are fetched one after the other: coupons are requested only after the
		// unread request succeeds. Each reply message must be numeric text, and a count above 0
		// turns on its tip.
		final String uuid = user.uuid;
		getInstance().get_unread(uuid, new BaseServerCallback() {
			@Override
			public void onSuccess(Object result, String message) {
				if (toolBar != null) {
					if (Integer.parseInt(message) > 0) {
						toolBar.setWSIMTips(true);
					} else {
						toolBar.setWSIMTips(false);
					}
				}
				getInstance().get_uncoupon(uuid, new BaseServerCallback() {
					@Override
					public void onSuccess(Object result, String message) {
						if (toolBar != null) {
							if (Integer.parseInt(message) > 0) {
								toolBar.setCpTips(true);
							} else {
								toolBar.setCpTips(false);
							}
						}
					}

					@Override
					public void onError(int code, String msg) {
					}
				});
			}

			@Override
			public void onError(int code, String msg) {
			}
		});
	}

	private void get_unread(String uuid, BaseServerCallback serverCallback) {
		NetworkApi.getInstance().get_unread(uuid).enqueue(serverCallback);
	}

	private void get_uncoupon(String uuid, BaseServerCallback serverCallback) {
		NetworkApi.getInstance().get_uncoupon(uuid).enqueue(serverCallback);
	}

	/**
	 * Safe to repeat: a second call finds toolBar null and does nothing.
	 */
	public void removeFloatView() {
		if (mActivity != null)
			if (toolBar != null) {
				toolBar.recycle();
				toolBar = null;
			}
	}

	public void showSDKFloastView() {

		// Waits 500 ms before showing, just as taploginSuccess does.
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Log.e("float", "show");
				showFloatView();
			}
		}, 500);
	}

	/**
	 * 通知服务端提交角色成功
	 */
	public void submitSuccess() {
		// Runs only when setRole(RoleInfo, ...) supplied a callback.
		if (submitRoleInfoCallBack != null)
			runMainThread(() -> {
					submitRoleInfoCallBack.submitSuccess();
			});
	}

	/**
	 * 通知服务端提交角色失败
	 */
	public void submitFail(String message) {
		if (submitRoleInfoCallBack != null)
			runMainThread(() -> {
					submitRoleInfoCallBack.submitFail(message);
			});
	}

	/**
	 * 显示支付接口
	 *
	 * @param customPayParam 支付参数
	 * @param listener   支付监听
	 */
	public void showPay(final CustomPayParam customPayParam, final OnPaymentListener listener) {
		// Keeps the listener for later results, then passes the parameters as JSON to
		// showPay(Activity, String) on the main thread, which parses them again.
		paymentListener = listener;
		runMainThread(() -> {
				Gson gson = new Gson();
				String paramJson = gson.toJson(customPayParam);
				showPay(mActivity, paramJson);
		});
	}

	/**
	 * Both helpers post to the main looper, but through different handlers; only mainHandler's
	 * queue is cleared by recycle.
	 */
	public void runUiThread(Runnable r) {
		mHandler.post(r);
	}

	@NotProguard
	public void runMainThread(Runnable r) {
		mainHandler.post(r);
	}


	public void initGroMoreVideo(final PangolinSDKVideo pangolinSDKVideo){
		runMainThread(() -> {
		});

	}

	public void initToponVideo(final PangolinSDKVideo pangolinSDKVideo){
	}


	public void initPangolinSD_video(final PangolinSDKVideo pangolinSDKVideo){
		runMainThread(() -> {
		});
	}

	/************************************************************************
	 *  初始化头条SDK
	 ************************************************************************/
	public void initHeadlineSDK(Activity activity, String moduleAppID, String channel) {
		// On the main thread this also sets mActivity. The flag turns true only when the post
		// runs, so tracker calls made before then are skipped.
		runMainThread(() -> {
				mActivity = activity;
				l_2 config = new l_2(moduleAppID, channel);
				config.Y(0);
				config.W(true);
				config.U(true);
				config.V(true);
				m.e.a.a_2.n(mActivity, config);
				isInitHeadline = true;
		});
	}

	/************************************************************************
	 * 百度SDK
	 ************************************************************************/
	public void iniBaiduSDK(Context context, long appId, String secretKey) {
		// Unlike the other tracker inits, this runs on the calling thread and sets its flag right
		// away.
		BaiduAction.setPrintLog(true);
		BaiduAction.init(context, appId, secretKey);
		BaiduAction.setActivateInterval(context, 7);

		BaiduAction.setPrivacyStatus(1);
		isInitBaidu = true;


		runMainThread(() -> {
		});

	}

	/************************************************************************
	 * 快手SDK初始化
	 ************************************************************************/
	public void initKuaiShouSDK(Activity activity, String kuaishou_appId, String kuaishou_appName, String channelId) {

		// Runs on the main thread. The m.l.a.f.b implementation reads HuoApplication.getOaid each
		// time it is asked, so it returns the OAID stored later by initSDKWithOAID.
		runMainThread(() -> {

				d.a_2 builder = m.l.a.f.d.a_2.b(activity);
				builder.d(kuaishou_appId);
				builder.e(kuaishou_appName);
				builder.c(channelId);
				builder.g(new m.l.a.f.b() {
					@Override
					public String getOAID() {
						return HuoApplication.getOaid();

					}
				});
				builder.f(true);
				c.a(builder.a());
				String oaid = HuoApplication.getOaid();
				isInitKuaiShou = true;
		});
	}


	/************************************************************************
	 * 初始化TapTap
	 ************************************************************************/
	public void initTapSDK(Activity activity, String tapClientID, String tapClientToken) {
		// The TapTap SDK is set up before the client ID is stored, and the registered compliance
		// callback does nothing with its results.
		initTapDB(activity, tapClientID, tapClientToken);
		setTapClientID(tapClientID);

		TapTapCompliance.registerComplianceCallback(new TapTapComplianceCallback() {
			@Override
			public void onComplianceResult(int code, Map<String, ?> extra) {
			}
		});
	}

	public void showExitDialog(Activity activity, String cpTextMessage, OnDialogListener listener) {
		DialogUtils.showExitDialog(activity, cpTextMessage, listener);
	}

	/**
	 * 处理游戏Pause事件
	 */
	public void onPause() {
		// Only trackers whose init has completed receive the pause event.
		if(isInitHeadline){
			m.e.a.a_2.s(mActivity);
		}
		if(isInitKuaiShou){
			c.e(mActivity);
		}
	}

	/**
	 * 处理游戏Resume事件
	 */
	public void onResume() {
		// Collapses any open toolbar menu when the game returns to the front.
		if (toolBar != null)
			toolBar.collapse();
		if(isInitHeadline){
			m.e.a.a_2.t(mActivity);
		}
		if(isInitKuaiShou){
			c.f(mActivity);
		}

	}

	/**
	 *SDK的资源释放
	 */
	@NotProguard
	public void recycle() {
		// Releases the GravityEngine reference, drops pending mainHandler work, removes the
		// toolbar and closes dialogs, then System.exit(0) ends the process.
		releaseGravityEngineSDK();
		mainHandler.removeCallbacksAndMessages(null);
		removeFloatView();
		DialogUtils.onDestroy();
		System.exit(0);
	}


	/**
	 * Each login request starts EVENT_LOGIN. The event is ended later by notifyGameLoginResult or
	 * loginError.
	 */
	public void loginwithPhonecode(Sms sms, BaseServerCallback serverCallback) {
		EventManager.getInstance().startEvent(EventManager.EVENT_LOGIN, null);
		NetworkApi.getInstance().loginm(sms).enqueue(serverCallback);
	}

	public void send(Sms sms, BaseServerCallback serverCallback) {
		NetworkApi.getInstance().send(sms).enqueue(serverCallback);
	}

	public void MTLogin(Mem mem, BaseServerCallback serverCallback) {
		EventManager.getInstance().startEvent(EventManager.EVENT_LOGIN, null);
		NetworkApi.getInstance().login(mem).enqueue(serverCallback);
	}

	public void THLogin(Oauth oauth, BaseServerCallback serverCallBack) {
		EventManager.getInstance().startEvent(EventManager.EVENT_LOGIN, null);
		NetworkApi.getInstance().loginOauth(oauth).enqueue(serverCallBack);
	}

	/**
	 * Unlike the other login calls, this starts no login event.
	 */
	public void fasterTryPlay(BaseServerCallback<User> serverCallback) {
		NetworkApi.getInstance().reGone().enqueue(serverCallback);
	}

    public void openUcenter() {
		runMainThread(() -> {
		});
	}

	private void setInitGravityEngine(boolean isInitGravityEngine) {
		this.isInitGravityEngine = isInitGravityEngine;
	}


	public GravityEngineSDK getGravityEngineSDKInstance() {
		return gravityEngineSDKInstance;
	}


	public boolean isInitGravityEngine() {
		return isInitGravityEngine;
	}

	private void initApplicationAction(Activity activity) {

	}

	public void queryOrder(String orderId, BaseServerCallback<QueryOrder> queryOrderBaseServerCallback) {
		NetworkApi.getInstance().queryOrder(orderId).enqueue(queryOrderBaseServerCallback);
	}

	/**
	 * 初始化tap数据库
	 * @param clientId clientId
	 * @param clientToken clientToken
	 */
	private void initTapDB(Activity activity, String clientId, String clientToken) {
		// Logging is turned off. deviceInitialize is reported only once TapTapSdk.init has run.
		TapTapSdkOptions tapTapSdkOptions = new TapTapSdkOptions(clientId, clientToken, 0);
		tapTapSdkOptions.setEnableLog(false);

		TapTapSdk.init(activity, tapTapSdkOptions);

		JSONObject properties = new JSONObject();
		try {
			properties.put("firstActive", "firstActive");
			TapTapEvent.deviceInitialize(properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}



	/**
	 * Maps TapTap moment codes to the game's callback, following the inline notes:
	 * 10000/10100/10200 for publishing, 20000/20100 for notices, 30000/30100 for page open and
	 * close, 60000 for login. Any other code is ignored.
	 */
	public void initTapMoment(TapMomentCallback tapMomentCallback) {
		TapTapMoment.setCallback(new TapTapMoment.TapTapMomentCallback() {
			@Override
			public void onCallback(int code, String message) {
				if (code == 10000) { //动态发布成功
					Log.i("动态发布成功","动态发布成功");
					tapMomentCallback.publishSuccess(message);
				} else if (code == 10100) { //动态发布失败
					Log.i("动态发布失败","动态发布失败");
					tapMomentCallback.publishFail(message);
				} else if (code == 10200) { //关闭动态发布
					Log.i("关闭动态发布","关闭动态发布");
					tapMomentCallback.publishCancel(message);
				} else if (code == 20000) { //获取新消息成功
					tapMomentCallback.getNoticeSuccess(message);
				} else if (code == 20100) { //获取新消息失败
					Log.i("获取新消息失败","获取新消息失败");
					tapMomentCallback.getNoticeFail(message);
				} else if (code == 30000) { //动态页面打开
					Log.i("动态页面打开","动态页面打开");
					tapMomentCallback.momentAppear(message);
				} else if (code == 30100) { //动态页面关闭
					Log.i("动态页面关闭","动态页面关闭");
					tapMomentCallback.momentDisappear(message);
				} else if (code == 60000) { //动态页面登录成功
					Log.i("动态页面登录成功","动态页面登录成功");
					tapMomentCallback.momentLoginSuccess(message);
				}
			}
		});
	}

	/**
	 * key is not read; the moment page opens whatever its value.
	 */
	public void openTapMoment(int key){
		TapTapMoment.open();
	}



	public void showBanner(Activity activity) {
		runMainThread(() -> {


		});
	}


	/**
	 * Stores the Activity first. When UnionSDKUtils.isTencent returns "-1", init starts at once;
	 * otherwise TencentRichAuth is set up first. The one-element array lets the callback record
	 * that a failure has already scheduled init.
	 */
	public void initSdk(Activity activity, OnInitSdkListener listener) {
		mActivity = activity;
		if (UnionSDKUtils.isTencent(activity).equals("-1")) {
			initYLSDK(activity, listener);
		}else{
			final boolean[] isInit = {false};
			TencentRichAuth.tencentRichAuthInit(activity, new TencentRichAuthInitCallback() {
				@Override
				public void onTencentInitFailure() {
					// On failure, init still goes ahead after 1 s, and repeated failure callbacks
					// schedule it only once.
					if (!isInit[0]){
						isInit[0] = true;
						mHandler.postDelayed(() ->{
							initYLSDK(activity,listener);
						}, 1000);
					}
				}
				@Override
				public void onTencentInitSuccess() {
					// On success, init starts at once; the 1 s post that follows only writes a log
					// line.
					initYLSDK(activity,listener);
					mHandler.postDelayed(() ->{
						Log.d("initYL", "initYLSDK");
					}, 1000);

				}
			});
		}
	}


    /**
     * Returns at once while an earlier init is still running. The listener is stored before the
     * OAID request so that every later result can reach it.
     */
    private void initYLSDK(Activity activity, OnInitSdkListener listener) {
		initApplicationAction(activity);
		Log.i("print", "InnerSdkManager initsdk");
		if (initializing) {
			System.out.println("ddm_huosu_sdk 已在初始化防止重复调用");
			return;
		}
		initializing = true;
		onInitSdkListener = listener;
		if(isInitKuaiShou){
			runMainThread(() -> {
				c.b();
			});

		}
		// 获取OAID后继续初始化
		a_2.a(activity, new m.g.a.a.b() {
			@Override
			public void onOAIDGetComplete(String oaid) {
				initSDKWithOAID(oaid,true);
			}

			@Override
			public void onOAIDGetError(Exception error) {
				String oaid = "获取失败！";
				if (error.getMessage() != null) {
					oaid = error.getMessage();
				}
				initSDKWithOAID(oaid,false);
			}
		});
	}

    /**
     * Stores the OAID in OaidHelper and HuoApplication, collects phone info and starts native
     * init. GravityEngine is set up only when UnionSDKUtils.isYLGravity returns something other
     * than "-1", with the device ID as distinct ID.
     */
    private void initSDKWithOAID(String oaid,boolean ok) {
		OaidHelper.setOaid(mActivity, oaid);

		HuoApplication.setOaid(oaid);
		// 获取手机信息
		PhoneInfoMap.getInstance().getPhoneInfo();
		//初始化游戏
		masterInit();
		String ylGravity = UnionSDKUtils.isYLGravity(mActivity);
		if (!ylGravity.equals("-1")) {
			String distinctId = HuoPhoneUtil.getDeviceId();
			initGravityEngineSDK(mActivity, ylGravity, distinctId, "user", "taptap");
		}
	}


	private void subpackageChannel(final Activity activity) {

	}


	/**
	 * 开始初始化master游戏接口
	 */
	public void masterInit() {
		// The exception handler is set up before native init begins.
		HuoUnionApplicationExceptionHandler.getInstance().init();
		nativeInit(false);

	}



	private void nativeInit(boolean secondSoInit) {
		// Starts EVENT_INIT. Both result callbacks move to the main thread through runUiThread
		// before reporting.
		EventManager.getInstance().startEvent(EventManager.EVENT_INIT, null);

		SdkNativeApi.a(mActivity.getApplicationContext(), 2, secondSoInit, new com.game.sdk.so.a_2() {
			@Override
			public void onSuccess() {
				runUiThread(() -> {
						if (isNormal) {
							startUp(secondSoInit);
						} else {
							onInitSuccess("200", "初始化成功！");
						}
				});
			}

			@Override
			public void onFail(int code, String msg) {
				initSuccess = false;
				runUiThread(() -> {
						onInitError(String.valueOf(code), msg);
				});
			}
		});


	}


	/**
	 * Returns without setup when activity is null. On failure it clears the flag and calls itself
	 * again with the same arguments; on success it sets the flag that gates GravityEngine
	 * tracking.
	 */
	private void initGravityEngineSDK(Activity activity, String appId, String clientId, String accountId, String channel) {
		if (activity == null) {
			return;
		}

		GEConfig config = GEConfig.getInstance(activity, appId);
		gravityEngineSDKInstance = GravityEngineSDK.setupAndStart(config);
		Log.d("GravityEngineSDKInit", "initializeChannel " + channel);
		gravityEngineSDKInstance.initialize(appId, clientId, accountId, channel, new InitializeCallback() {
			@Override
			public void onFailed(String error, JSONObject data) {
				// 初始化失败后重试
				Log.d("GravityEngineSDKInit", "initialize failed " + error);
				setInitGravityEngine(false);
				initGravityEngineSDK(activity, appId, clientId, accountId, channel);
			}

			@Override
			public void onSuccess(JSONObject accountInfo, JSONObject distinctInfo) {
				setInitGravityEngine(true);
				Log.d("GravityEngineSDKInit", "initialize success");
			}
		}, false);
	}

	/**
	 * Only the reference is dropped; no GravityEngine shutdown is called.
	 */
	public void releaseGravityEngineSDK() {
		if (gravityEngineSDKInstance != null) {
			gravityEngineSDKInstance = null;
		}
	}


	/**
	 * Opens the float web page at its "#/me/security" route, with back-close blocked.
	 */
	public void showBingPhoneView() {
		String floatapi = NetworkApi.getInstance().getFloatApi();
		Intent toweb = new Intent(mActivity, FloatMenuWebActivity.class);
		toweb.putExtra("url", floatapi + "#/me/security");
		toweb.putExtra("forbid_back_close", true);
		mActivity.startActivity(toweb);
	}

	/**
	 * 下载更新包到本地
	 */
	public void downloadAPK(final String apkUrl) {
		// Runs on a new thread with 5 s connect and read timeouts. Any status other than 200 sends
		// SDK_DOWN_FAIL, as does any exception.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				InputStream inputStream = null;
				FileOutputStream outputStream = null;
				try {
					connection = (HttpURLConnection) new URL(apkUrl).openConnection();
					connection.setConnectTimeout(5000);
					connection.setReadTimeout(5000);
					connection.setRequestMethod("GET");
					connection.connect();
					if (connection.getResponseCode() == 200) {
						int contentLength = connection.getContentLength();
						inputStream = connection.getInputStream();
						File dir = new File(mActivity.getFilesDir(), savePath);
						if (!dir.exists()) {
							dir.mkdir();
						}
						File apkFile = new File(mActivity.getFilesDir(), saveFileName);
						outputStream = new FileOutputStream(apkFile);
						byte[] buffer = new byte[1024];
						int count = 0;
						while (true) {
							int read = inputStream.read(buffer);
							count += read;
							// For 524288 of 2097152 bytes: 524288 / 2097152 * 100 = 25. A progress
							// message is sent after every 1 KB read.
							progress = (int) ((float) count / contentLength * 100);
							mainHandler.sendEmptyMessage(SDK_DOWN_PROGRESS);
							// A read of 0 or less ends the loop, closes the file and sends
							// SDK_DOWN_SUCCESS.
							if (read <= 0) {
								outputStream.close();
								mainHandler.sendEmptyMessage(SDK_DOWN_SUCCESS);
								return;
							}
							outputStream.write(buffer, 0, read);
						}
					} else {
						mainHandler.sendEmptyMessage(SDK_DOWN_FAIL);
					}
				} catch (Exception e) {
					mainHandler.sendEmptyMessage(SDK_DOWN_FAIL);
					e.printStackTrace();
				} finally {
					try {
						if (outputStream != null) outputStream.close();
						if (inputStream != null) inputStream.close();
					} catch (IOException ignored) {
					}
					if (connection != null) connection.disconnect();
				}
			}
		}).start();
	}

	/**
	 * 安装下载好的更新包
	 */
	public static void installApk(Context context) {
		// Opens the downloaded package from the files dir with a VIEW intent. Any failure is only
		// printed.
		try {
			File file = new File(context.getFilesDir(), saveFileName);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setType("application/vnd.android.package-archive");
			intent.setData(Uri.fromFile(file));
			// setData clears the type set above, so this call is the one that sets both the URI
			// and the package MIME type.
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void showPay(final Activity context, String customParams) {
		// Debounce: a second call within 300 ms shows a toast and moves prePayTime forward, so
		// steady retries are refused.
		if (System.currentTimeMillis() - prePayTime <= 300) {
			prePayTime = System.currentTimeMillis();
			Toast.makeText(context, "操作太频繁，请稍后再试！", Toast.LENGTH_LONG).show();
			return;
		}
		prePayTime = System.currentTimeMillis();
		paying = true;
		Gson gson = new Gson();
		CustomPayParam customPayParam = null;

		try {
			customPayParam = gson.fromJson(customParams, CustomPayParam.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}

		// Parameters are checked before init state. A parse or field failure reports money 0; an
		// init failure reports the price already checked.
		if (!checkPayParams(customPayParam)) {
			paymentError(-1, "参数错误："+customParams,0);
			return;
		}
		if (!checkCallOk(true)){
			paymentError(-1, "支付调用失败",customPayParam.getProduct_price());
			return;
		}


		// Built after checkPayParams, so the order carries the trimmed price and the filled-in
		// defaults.
		Order order = new Order();
		order.setCp_order_id(customPayParam.getCp_order_id());
		order.setCurrency(customPayParam.getCurrency());
		order.setProduct_price(customPayParam.getProduct_price());
		order.setProduct_id(customPayParam.getProduct_id());
		order.setProduct_name(customPayParam.getProduct_name());
		order.setProduct_desc(customPayParam.getProduct_desc());
		order.setExt(customPayParam.getExt());

		EventManager.getInstance().startEvent(EventManager.EVENT_PAY, customParams);
		// A successful preorder leads to the pay page with the server's order ID and pay token,
		// plus the order price as the money to report if that step fails.
		NetworkApi.getInstance().preorder(order, customPayParam.getRole()).enqueue(new BaseServerCallback<OrderInfo>() {

			@Override
			public void onError(int code, String msg) {
				LogUtils.d("preorder fail code=" + code + " msg=" + msg);
				paymentError(code, msg,order.getProduct_price());
			}

			@Override
			public void onSuccess(OrderInfo result, String message) {
				Log.d("huosdkaaaaa", "==========orderinfo=" + result.getOrder_id()+"==="+order.getProduct_price());
				payPage(result.getOrder_id(), result.getPay_token(), order.getProduct_price());
			}
		});


	}


	//支付界面
	private void payPage(String order_id, String pay_token, final float money) {
		// A cp_id of 0 opens the pay screen at once, with title "sdk", price 0 and cp id 0. Any
		// other cp_id first looks up that entry's title and price.
		NetworkApi.getInstance().payPage(order_id,pay_token).enqueue(new BaseServerCallback<PayPageResultBean>() {

			@Override
			public void onError(int code, String msg) {
				LogUtils.d("preorder fail code=" + code + " msg=" + msg);
				paymentError(code, msg,money);
			}

			@Override
			public void onSuccess(PayPageResultBean result, String message) {
				Log.d("zenrotor", "=========支付==payPage=PayPageResultBean=" + result);
				int cp_id = result.getCp_id();
				if (cp_id == 0) {
					String product_name = result.getProduct_name();
					pay(mActivity, product_name, result, "sdk", 0f, 0);
				} else {
					Log.d("zenrotor", "cp_id == " + cp_id);
					getPayTiDetails(cp_id, result);
				}
			}
		});
	}


	//启动支付界面
	private void pay(Context activity, String product_name, PayPageResultBean result, String title, float price, int cpId) {
		Intent intent = new Intent(activity, MasterActivity.class);
		intent.putExtra("data", result);
		intent.putExtra("product_name", product_name);
		intent.putExtra("title", title);
		intent.putExtra("price", price);
		intent.putExtra("cp_id", cpId);
		intent.setAction("com.xdw.hs.pay");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Skips the launch when the current Activity was itself started with the pay action.
		if (mActivity.getIntent() != null && "com.xdw.hs.pay".equals(mActivity.getIntent().getAction())) {
			Log.d("zenrotor", "111============111");
			return;
		}
		Log.d("zenrotor", "222============222" + intent);


		activity.startActivity(intent);

	}

	//根据cp_id查找对应的券详情后再启动支付界面
	private void getPayTiDetails(final int cp_id, final PayPageResultBean payPageResult) {
		// Starts the pay screen for every list entry whose id matches cp_id. No match opens
		// nothing, and duplicate ids would open it more than once. Only onSuccess is overridden
		// here.
		NetworkApi.getInstance().queryJuanDetails().enqueue(new BaseServerCallback<JuanList>() {
			@Override
			public void onSuccess(JuanList result, String message) {
				for (JuanDetails details : result.getList()) {
					if (cp_id == details.getId()) {
						String gift_name = details.getTitle();
						float price = details.getPrice();
						pay(mActivity, payPageResult.getProduct_name(), payPageResult, gift_name, price, cp_id);
					}
				}
			}
		});

	}

	/**
	 * A status of "2" counts as paid, and cpStatus "2" picks the plain success message over the
	 * waiting one. Any other status, or a null result, reports the caller's msg as an error. Both
	 * paths cast contexts to Activity and finish it, so it must be an Activity.
	 */
	public void queryOrder(Context contexts,String orderID,float money,String msg) {

		getInstance().queryOrder(orderID,new  BaseServerCallback<QueryOrder>() {
			@Override
			public void onSuccess(QueryOrder result, String message) {
				Log.d("zenrotor2", "===============查询支付结果==="+"data="+result+"==msg=="+message);
				if(result != null){
					if ("2".equals(result.getStatus())){
						//根据CP的回调情况展示不同内容
						if ("2".equals(result.getCpStatus())){
							getInstance().paymentSuccess("支付成功",money,result,orderID);
						}else {
							getInstance().paymentSuccess("支付成功，等待处理",money,result,orderID);
						}

					}else {
						getInstance().paymentError(-1,msg,money);
					}
				}else {
					getInstance().paymentError(-1,msg,money);
				}
				((Activity)contexts).finish();
			}
			@Override
			public void onError(int code, String msg) {
				getInstance().paymentError(-1,msg,money);
				((Activity)contexts).finish();
			}
		});
	}
}
