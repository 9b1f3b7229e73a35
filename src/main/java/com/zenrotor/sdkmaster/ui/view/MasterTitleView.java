/*
 * Builds a dark title bar in code: a back label pinned to the left over the full height, and a
 * title centred in the bar, with clicks on the label forwarded to the close listener.
 */
package com.zenrotor.sdkmaster.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrotor.sdkmaster.utils.MResource;
import com.zenrotor.sdkmaster.utils.MetricUtil;

/**
 * 网页页面的标题栏，左侧返回关闭页面
 */
public class MasterTitleView extends RelativeLayout {

	public interface OnMTitleCloseListener {
		void onMTClose();
	}

	private final TextView titleText;
	private OnMTitleCloseListener listener;

	public MasterTitleView(Context context) {
		super(context);
		setBackgroundColor(Color.parseColor("#333333"));

		TextView back = new TextView(context);
		// The id is looked up by name so that callers can find this label; it is 0 if the app
		// defines no such id.
		back.setId(MResource.getIdByName(context, "id", "zr_title_back"));
		back.setText("返回");
		back.setTextColor(Color.WHITE);
		back.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		back.setGravity(Gravity.CENTER);
		// 15 dp is converted to pixels, rounded, and used on both sides.
		int pad = MetricUtil.getDip(context, 15);
		back.setPadding(pad, 0, pad, 0);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label closes nothing itself; the page decides through the listener set by
				// setOnMTitleCloseListener.
				listener.onMTClose();
			}
		});
		LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		backParams.addRule(ALIGN_PARENT_LEFT);
		addView(back, backParams);

		titleText = new TextView(context);
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(CENTER_IN_PARENT);
		addView(titleText, titleParams);
	}

	public void setText(String text) {
		titleText.setText(text);
	}

	public void setOnMTitleCloseListener(OnMTitleCloseListener listener) {
		this.listener = listener;
	}
}
