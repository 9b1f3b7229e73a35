/*
 * Hosts the SDK's own screens in one plugin activity, choosing login, anti-addiction or payment
 * once in onCreate from the intent action. Views come from layouts and ids looked up by name
 * through MResource, wired by the helpers id, onClick and input. Login answers go through
 * loginCallback to InnerSdkManager. Payment keeps the chosen method, coupon, order id and amount
 * in fields, opens a web page in FloatMenuWebActivity, and queries the order in onResume after
 * that page returns. The back key is handled per screen in onBackPressed.
 */
package com.zenrotor.sdkmaster.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrotor.dl.dl.DLBasePluginActivity;
import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.https.NetworkApi;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.model.FinalPayPageResultBean;
import com.zenrotor.sdkmaster.model.JuanAdapter;
import com.zenrotor.sdkmaster.model.JuanDetails;
import com.zenrotor.sdkmaster.model.JuanList;
import com.zenrotor.sdkmaster.model.Mem;
import com.zenrotor.sdkmaster.model.PayAdapter;
import com.zenrotor.sdkmaster.model.PayPageResultBean;
import com.zenrotor.sdkmaster.model.PayType;
import com.zenrotor.sdkmaster.model.Sms;
import com.zenrotor.sdkmaster.model.User;
import com.zenrotor.sdkmaster.utils.MResource;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK的界面：按action显示登录、防沉迷、支付
 */
public class MasterActivity extends DLBasePluginActivity {

	private static final String ACTION_ANTI = "com.xdw.hs.anti";
	private static final String ACTION_PAY = "com.xdw.hs.pay";
	/**
	 * This code is reported to the game when the user closes or backs out of payment.
	 */
	private static final int CODE_PAY_CANCEL = -2;

	private String action;

	private PayPageResultBean payData;
	private List<PayType> payTypes;
	private PayAdapter payAdapter;
	private List<JuanDetails> coupons;
	private JuanAdapter juanAdapter;
	private int cpId;
	private String orderId;
	private float money;
	/**
	 * Set just before the pay web page starts and cleared by the next onResume, so one order query
	 * follows each page that is opened.
	 */
	private boolean waitPayResult = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		action = getIntent().getAction();
		if (ACTION_ANTI.equals(action)) {
			showAnti();
		} else if (ACTION_PAY.equals(action)) {
			showPay();
		} else {
			// Any action other than the two constants, including none, shows login.
			showLogin();
		}
	}

	private int id(String name) {
		// Returns 0 when the app has no id of that name, as getIdentifier does.
		return MResource.getIdByName(this, "id", name);
	}

	private void onClick(String idName, View.OnClickListener listener) {
		findViewById(id(idName)).setOnClickListener(listener);
	}

	private String input(String idName) {
		// Surrounding spaces are trimmed, so input made only of spaces counts as empty.
		return ((EditText) findViewById(id(idName))).getText().toString().trim();
	}

	/************************ 登录 ************************/

	private void showLogin() {
		setContentView(MResource.getIdByName(this, "layout", "zenrotor_login"));
		onClick("zr_btn_login", v -> {
			final String username = input("zr_et_account");
			final String password = input("zr_et_password");
			if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
				showTip("请输入账号和密码");
				return;
			}
			Mem mem = new Mem();
			mem.username = username;
			mem.password = password;
			InnerSdkManager.getInstance().MTLogin(mem, loginCallback(username, password, ""));
		});
		onClick("zr_btn_send_code", v -> {
			String mobile = input("zr_et_phone");
			if (TextUtils.isEmpty(mobile)) {
				showTip("请输入手机号");
				return;
			}
			// The request carries no code value; its answer only shows a tip.
			InnerSdkManager.getInstance().send(sms(mobile, null), new BaseServerCallback() {
				@Override
				public void onSuccess(Object data, String msg) {
					showTip("验证码已发送");
				}

				@Override
				public void onError(int code, String msg) {
					showTip(msg);
				}
			});
		});
		onClick("zr_btn_phone_login", v -> {
			String mobile = input("zr_et_phone");
			String code = input("zr_et_code");
			if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(code)) {
				showTip("请输入手机号和验证码");
				return;
			}
			// The phone number is passed as both username and mobile, with an empty password.
			InnerSdkManager.getInstance().loginwithPhonecode(sms(mobile, code), loginCallback(mobile, "", mobile));
		});
		// Trial play sends no credentials, so username, password and mobile are all passed on
		// empty.
		onClick("zr_btn_try", v -> InnerSdkManager.getInstance().fasterTryPlay(loginCallback("", "", "")));
	}

	private Sms sms(String mobile, String code) {
		Sms sms = new Sms();
		sms.mobile = mobile;
		sms.code = code;
		// Every code from this screen, whether sent or used to log in, is marked as a login code.
		sms.type = "login";
		return sms;
	}

	private void showTip(String msg) {
		TextView tip = findViewById(id("zr_tv_login_tip"));
		tip.setText(msg);
		tip.setVisibility(View.VISIBLE);
	}

	/**
	 * 登录接口成功后交给InnerSdkManager保存用户并通知游戏，完成后关闭登录界面；失败时界面保留并显示服务器的提示
	 */
	private BaseServerCallback<User> loginCallback(final String username, final String password, final String mobile) {
		return new BaseServerCallback<User>() {
			@Override
			public void onSuccess(User user, String msg) {
				InnerSdkManager.getInstance().sdkloginSuccess(username, password, mobile, user, new BaseServerCallback() {
					@Override
					public void onSuccess(Object data, String msg) {
						// The floating button is shown and the login screen closed only after
						// InnerSdkManager reports the login handled.
						InnerSdkManager.getInstance().showSDKFloastView();
						finish();
					}
				});
			}

			@Override
			public void onError(int code, String msg) {
				showTip(msg);
				// false goes to loginError as its first argument; the screen stays open for
				// another try.
				InnerSdkManager.getInstance().loginError(false, code, msg);
			}
		};
	}

	/************************ 防沉迷 ************************/

	private void showAnti() {
		setContentView(MResource.getIdByName(this, "layout", "zenrotor_anti"));
		((TextView) findViewById(id("zr_tv_anti_msg"))).setText(InnerSdkManager.getInstance().antiMsg);
		onClick("zr_btn_anti_exit", v -> {
			// Exiting closes the game's activity held by InnerSdkManager as well as this screen.
			InnerSdkManager.getInstance().getActivity().finish();
			finish();
		});
	}

	/************************ 支付 ************************/

	private void showPay() {
		setContentView(MResource.getIdByName(this, "layout", "zenrotor_pay"));
		Intent intent = getIntent();
		// payData is dereferenced at once, so the intent must carry it; its real_amount sets money
		// before any coupon applies.
		payData = intent.getParcelableExtra("data");
		cpId = intent.getIntExtra("cp_id", 0);
		money = payData.getReal_amount();
		((TextView) findViewById(id("zr_tv_pay_product"))).setText("商品：" + intent.getStringExtra("product_name"));
		((TextView) findViewById(id("zr_tv_pay_price"))).setText("金额：¥" + money);
		// A cp_id of 0 means no coupon was preselected; otherwise its title and price come from
		// the same intent.
		if (cpId != 0) {
			showCoupon(intent.getStringExtra("title"), intent.getFloatExtra("price", 0));
		}

		payTypes = payData.getPay_type() == null ? new ArrayList<PayType>() : payData.getPay_type();
		boolean chosen = false;
		for (PayType type : payTypes) {
			chosen |= type.isChoice();
		}
		// When the server marks no method as chosen, the first one is chosen, so three unchosen
		// methods leave index 0 selected; an empty list selects nothing.
		if (!chosen && !payTypes.isEmpty()) {
			payTypes.get(0).setChoice(true);
		}
		RecyclerView payList = findViewById(id("zr_rv_pay_types"));
		payList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		payAdapter = new PayAdapter(this, getResources().getDisplayMetrics().widthPixels / 2,
				payData.getBenefit_type(), payTypes, payData.getGm_cnt());
		// A tap makes the tapped position the only chosen method, and the whole list redraws.
		payAdapter.setListener(position -> {
			for (int i = 0; i < payTypes.size(); i++) {
				payTypes.get(i).setChoice(i == position);
			}
			payAdapter.notifyDataSetChanged();
		});
		payList.setAdapter(payAdapter);

		final ListView couponList = findViewById(id("zr_lv_coupons"));
		couponList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
				JuanDetails details = coupons.get(position);
				// A coupon whose condition exceeds the current amount is refused, for example
				// money 30 against condition 50, and the earlier choice stays.
				if (money < details.getCondition()) {
					Toast.makeText(MasterActivity.this, "该优惠券暂不可用", Toast.LENGTH_SHORT).show();
					return;
				}
				cpId = details.getId();
				juanAdapter.selectItem(position);
				showCoupon(details.getTitle(), details.getPrice());
			}
		});
		// Rows exist only after this answer sets the adapter, so coupons is filled before any row
		// can be clicked.
		NetworkApi.getInstance().queryJuanDetails().enqueue(new BaseServerCallback<JuanList>(false) {
			@Override
			public void onSuccess(JuanList result, String msg) {
				coupons = result.getList() == null ? new ArrayList<JuanDetails>() : result.getList();
				juanAdapter = new JuanAdapter(MasterActivity.this, coupons, money);
				couponList.setAdapter(juanAdapter);
			}
		});

		onClick("zr_btn_pay_close", v -> cancelPay());
		onClick("zr_btn_pay", v -> submitPay());
	}

	private void showCoupon(String title, float price) {
		((TextView) findViewById(id("zr_tv_pay_coupon"))).setText("优惠券：" + title + "（-¥" + price + "）");
	}

	/**
	 * 提交支付方式和优惠券，打开支付页面；从支付页面返回后查询订单
	 */
	private void submitPay() {
		PayType payType = null;
		// The loop does not stop early, so if several methods are chosen the last one wins.
		for (PayType type : payTypes) {
			if (type.isChoice()) {
				payType = type;
			}
		}
		if (payType == null) {
			Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
			return;
		}
		final String payway = payType.getPayway();
		NetworkApi.getInstance().payPageResult(payData.getOrder_id(), payData.getPay_token(), payway,
				false, String.valueOf(cpId)).enqueue(new BaseServerCallback<FinalPayPageResultBean>() {
			@Override
			public void onSuccess(FinalPayPageResultBean result, String msg) {
				orderId = result.order_id;
				// The amount from this answer replaces money, so the later order query and any
				// cancel both report it.
				money = result.real_amount;
				Intent intent = new Intent(MasterActivity.this, FloatMenuWebActivity.class);
				// Any payway containing "wx" gets the wxpay action; every other payway gets the
				// otpay action.
				intent.setAction(payway.contains("wx") ? "com.xdw.hs.wxpay" : "com.xdw.hs.otpay");
				intent.putExtra("url", result.url);
				intent.putExtra("orderId", orderId);
				intent.putExtra("money", money);
				// Set before startActivity so that the onResume following the return triggers the
				// order query.
				waitPayResult = true;
				startActivity(intent);
			}
		});
	}

	private void cancelPay() {
		InnerSdkManager.getInstance().paymentError(CODE_PAY_CANCEL, "用户取消支付", money);
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (waitPayResult) {
			// Cleared before the query so that a later resume does not query the same order again.
			waitPayResult = false;
			InnerSdkManager.getInstance().queryOrder(this, orderId, money, "支付失败");
		}
	}

	@Override
	public void onBackPressed() {
		// On the pay screen back cancels payment; on the login screen it cancels login and closes;
		// on the anti-addiction screen it does nothing, since super is not called.
		if (ACTION_PAY.equals(action)) {
			cancelPay();
		} else if (!ACTION_ANTI.equals(action)) {
			InnerSdkManager.getInstance().loginCancel();
			finish();
		}
	}
}
