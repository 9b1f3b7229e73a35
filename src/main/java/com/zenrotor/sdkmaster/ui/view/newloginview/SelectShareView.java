/*
 * Builds a share panel in code: a title, a public message text that the caller fills, and a row of
 * two equal-width buttons. Each button's click is forwarded to its own listener interface, set
 * through the matching setter.
 */
package com.zenrotor.sdkmaster.ui.view.newloginview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrotor.sdkmaster.utils.MResource;
import com.zenrotor.sdkmaster.utils.MetricUtil;

/**
 * 分享选择界面：分享的文字，QQ和微信两个按钮
 */
public class SelectShareView extends LinearLayout {

	public interface OnShareQQListener {
		void onShareQQ();
	}

	public interface OnShareWeChatListener {
		void onShareWechat();
	}

	/**
	 * Public so the caller can set the share text directly; it starts empty.
	 */
	public TextView msgText;
	private OnShareQQListener qqListener;
	private OnShareWeChatListener weChatListener;

	public SelectShareView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		// 16 dp in pixels, used as the outer padding and again above and below the message.
		int pad = MetricUtil.getDip(context, 16);
		setPadding(pad, pad, pad, pad);

		TextView title = new TextView(context);
		title.setText("分享到");
		title.setTextColor(Color.parseColor("#333333"));
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		title.setGravity(Gravity.CENTER);
		addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		msgText = new TextView(context);
		msgText.setTextColor(Color.parseColor("#666666"));
		msgText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		msgText.setPadding(0, pad, 0, pad);
		addView(msgText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(HORIZONTAL);
		Button qq = addButton(buttons, "zr_share_qq", "QQ");
		qq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks go straight to the listener, so it has to be set before the panel is
				// shown.
				qqListener.onShareQQ();
			}
		});
		Button weChat = addButton(buttons, "zr_share_wechat", "微信");
		weChat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				weChatListener.onShareWechat();
			}
		});
		addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private Button addButton(LinearLayout parent, String idName, String text) {
		Button button = new Button(getContext());
		// The id is looked up by name; it is 0 when the app defines no such id.
		button.setId(MResource.getIdByName(getContext(), "id", idName));
		button.setText(text);
		// A width of 0 with weight 1 splits the row evenly between the buttons, whatever the
		// lengths of their text.
		LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		parent.addView(button, params);
		return button;
	}

	public void setOnShareQQListener(OnShareQQListener listener) {
		this.qqListener = listener;
	}

	public void setOnShareWeChatListener(OnShareWeChatListener listener) {
		this.weChatListener = listener;
	}
}
