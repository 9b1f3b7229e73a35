/*
 * Builds a floating menu bar in code and attaches it to an activity's content view. The bar holds
 * a round 48 dp button with two red dots, and a horizontal menu list that stays hidden until the
 * button is tapped. Each opening builds a fresh adapter from InnerSdkManager's current FloatInfo.
 * Choosing any item collapses the menu and calls the user-centre listener. show attaches the bar,
 * recycle detaches it, and the dot setters may be called in between.
 */
package com.zenrotor.sdkmaster.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.model.FloatInfo;
import com.zenrotor.sdkmaster.model.ItemClickListener;
import com.zenrotor.sdkmaster.model.MenuAdapter;
import com.zenrotor.sdkmaster.utils.MResource;
import com.zenrotor.sdkmaster.utils.MetricUtil;

/**
 * 游戏界面上的悬浮按钮：红点提示未读消息和未领优惠券，点开菜单，选择菜单项进入用户中心
 */
public class ToolBar {

	public interface OnToolBarUserCenterListener {
		void onUserCenter();
	}

	private final Activity activity;
	private final LinearLayout bar;
	private final View msgDot;
	private final View cpDot;
	private final RecyclerView menu;
	private OnToolBarUserCenterListener listener;

	/**
	 * @param side 1 靠左（SDK只传1）
	 */
	public ToolBar(Activity activity, int side) {
		this.activity = activity;
		bar = new LinearLayout(activity);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
		// The bar sits at the top left, 80 dp below the top of the content view.
		barParams.topMargin = dip(80);
		bar.setLayoutParams(barParams);

		// For example, at density 3 getDip gives 48 × 3 + 0.5 = 144.5, which is cut to 144 pixels.
		int size = dip(48);
		FrameLayout button = new FrameLayout(activity);
		TextView ball = new TextView(activity);
		ball.setId(MResource.getIdByName(activity, "id", "zr_float_button"));
		ball.setText("菜单");
		ball.setTextColor(Color.WHITE);
		ball.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		ball.setGravity(Gravity.CENTER);
		ball.setBackground(round(Color.parseColor("#CC333333")));
		ball.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap toggles the menu: an open menu closes, and a closed one is refilled
				// before it shows, so it reflects the latest float info.
				if (menu.getVisibility() == View.VISIBLE) {
					collapse();
				} else {
					menu.setAdapter(newMenuAdapter());
					menu.setVisibility(View.VISIBLE);
				}
			}
		});
		button.addView(ball, new FrameLayout.LayoutParams(size, size));
		msgDot = dot("zr_float_dot_msg", Gravity.TOP | Gravity.RIGHT);
		cpDot = dot("zr_float_dot_coupon", Gravity.BOTTOM | Gravity.RIGHT);
		// The dots are added after the ball, so both draw on top of it at its top-right and
		// bottom-right corners.
		button.addView(msgDot);
		button.addView(cpDot);

		menu = new RecyclerView(activity);
		menu.setId(MResource.getIdByName(activity, "id", "zr_float_menu"));
		menu.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
		menu.setBackgroundColor(Color.parseColor("#E6333333"));
		menu.setVisibility(View.GONE);

		bar.addView(button);
		bar.addView(menu);
	}

	private MenuAdapter newMenuAdapter() {
		FloatInfo floatInfo = InnerSdkManager.getInstance().getFloatInfo();
		// Without float info, the adapter gets null items.
		MenuAdapter adapter = new MenuAdapter(activity, floatInfo == null ? null : floatInfo.items);
		adapter.setItemClickListener(new ItemClickListener() {
			@Override
			public void onItemClick(int position) {
				collapse();
				// The position is not used: every item leads to the same user-centre callback,
				// after the menu closes.
				listener.onUserCenter();
			}
		});
		return adapter;
	}

	private View dot(String idName, int gravity) {
		View dot = new View(activity);
		dot.setId(MResource.getIdByName(activity, "id", idName));
		dot.setBackground(round(Color.RED));
		dot.setVisibility(View.GONE);
		// The dot is 10 dp square, so the oval drawable is a circle.
		dot.setLayoutParams(new FrameLayout.LayoutParams(dip(10), dip(10), gravity));
		return dot;
	}

	private static GradientDrawable round(int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.OVAL);
		drawable.setColor(color);
		return drawable;
	}

	private int dip(float dp) {
		return MetricUtil.getDip(activity, dp);
	}

	public void setOnToolBarUserCenterListener(OnToolBarUserCenterListener listener) {
		this.listener = listener;
	}

	public void show() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// A view can have only one parent at a time, so recycle must run before the bar is shown
		// again.
		content.addView(bar);
	}

	/**
	 * 未读消息红点
	 */
	public void setWSIMTips(boolean show) {
		msgDot.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * 未领优惠券红点
	 */
	public void setCpTips(boolean show) {
		cpDot.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * 收起菜单
	 */
	public void collapse() {
		menu.setVisibility(View.GONE);
	}

	public void recycle() {
		ViewGroup parent = (ViewGroup) bar.getParent();
		// Detaching a bar that is not attached does nothing, so recycle may be called twice.
		if (parent != null) {
			parent.removeView(bar);
		}
	}
}
