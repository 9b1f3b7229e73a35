/*
 * Shows a full-screen offline screen with a close button and a retry prompt, and reports the
 * user's choice through RefreshCallback. onCreate builds the whole view tree in code via initView,
 * and onStart then stretches the window edge to edge with the error background. Tapping close
 * calls onClose and dismisses. Tapping the prompt swaps it for a loading animation, checks
 * connectivity, and then either calls onRefresh and dismisses or brings the prompt back five
 * seconds later. A null callback is allowed; the dialog then only dismisses.
 */
package com.taptap.sdk.moment.legacy.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taptap.sdk.kit.internal.utils.localize.TapLocalizeUtil;
import com.taptap.sdk.moment.R;
import com.taptap.sdk.moment.legacy.utils.Utils;
import com.taptap.sdk.moment.legacy.widget.TTMGifView;

public class NetworkErrorDialog extends Dialog {
  private RefreshCallback refreshCallback;
  /**
   * Only read in portrait, where true pushes the close button 30dp down from the top edge.
   */
  private boolean isNotch = false;

  public NetworkErrorDialog(Context context, boolean isNotch, RefreshCallback refreshCallback) {
    // The theme is looked up at runtime by its resource name "dialog" rather than by a generated R
    // id.
    super(context, Utils.getStyle(context, "dialog"));
    this.refreshCallback = refreshCallback;
    this.isNotch = isNotch;
  }

  /**
   * Returns the content root: a close button at the top right, a centered column of image and
   * retry text, and a centered loading animation that overlaps that column.
   */
  private View initView() {
    RelativeLayout errorLayout = new RelativeLayout(getContext());
    errorLayout.setLayoutParams(new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    // Portrait gets no layout background, so the window background set in onStart shows through.
    if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
      errorLayout.setBackgroundResource(Utils.getDrawable(getContext(), "error_background"));
    ImageView closeImg = new ImageView(getContext());
    closeImg.setBackgroundResource(Utils.getDrawable(getContext(), "ttos_moment_close"));
    RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(Utils.dip2px(getContext(), 60), Utils.dip2px(getContext(), 60));
    closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    // Landscape gets a 30dp right margin, notched portrait a 30dp top margin, and other portrait
    // screens no margin.
    if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      closeParams.setMargins(0, 0, Utils.dip2px(getContext(), 30), 0);
    } else if (isNotch) {
      closeParams.setMargins(0, Utils.dip2px(getContext(), 30), 0, 0);
    }
    closeImg.setLayoutParams(closeParams);
    errorLayout.addView(closeImg);
    closeImg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // With no callback the close button still dismisses the dialog.
        if (refreshCallback != null) {
          refreshCallback.onClose();
        }
        dismiss();
      }
    });
    LinearLayout llError = new LinearLayout(getContext());
    llError.setOrientation(LinearLayout.VERTICAL);
    llError.setGravity(Gravity.CENTER_HORIZONTAL);
    RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(Utils.dip2px(getContext(), 210), Utils.dip2px(getContext(), 150));
    contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    llError.setLayoutParams(contentParams);

    ImageView imgError = new ImageView(getContext());
    LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(Utils.dip2px(getContext(), 140), Utils.dip2px(getContext(), 120));
    imgError.setLayoutParams(imgParams);
    imgError.setImageResource(Utils.getDrawable(getContext(), "network_error"));
    llError.addView(imgError);

    TextView tvRetry = new TextView(getContext());
    tvRetry.setTextSize(16);
    tvRetry.setText(TapLocalizeUtil.getLocalizedString(R.string.moment_load_fail_hint));
    tvRetry.setTextColor(Color.WHITE);
    Drawable refreshDrawable = getContext().getResources().getDrawable(Utils.getDrawable(getContext(), "ic_refresh"));
    tvRetry.setCompoundDrawablePadding(Utils.dip2px(getContext(), 5));
    tvRetry.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, refreshDrawable, null);
    tvRetry.setLayoutParams(new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    // Copies the wrap-content size into margin params so a 5dp gap can be added between the image
    // and the text.
    ViewGroup.MarginLayoutParams tvParams = new ViewGroup.MarginLayoutParams(tvRetry.getLayoutParams());
    tvParams.topMargin = Utils.dip2px(getContext(), 5);
    tvRetry.setLayoutParams(tvParams);
    llError.addView(tvRetry);

    final TTMGifView ttmGifView = new TTMGifView(getContext());
    RelativeLayout.LayoutParams gifParams = new RelativeLayout.LayoutParams(Utils.dip2px(getContext(), 24), Utils.dip2px(getContext(), 24));
    gifParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    ttmGifView.setMovieResource(Utils.getDrawable(getContext(), "ttos_moment_loading"));
    ttmGifView.setLayoutParams(gifParams);
    // Starts hidden; the retry handler shows either this or the error column, never both.
    ttmGifView.setVisibility(View.INVISIBLE);
    errorLayout.addView(ttmGifView);
    // Added after the animation, so the column draws on top where the two overlap in the center.
    errorLayout.addView(llError);
    tvRetry.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Waits 500ms before hiding the prompt and checking the network.
        tvRetry.postDelayed(new Runnable() {
          @Override
          public void run() {
            llError.setVisibility(View.INVISIBLE);
            ttmGifView.setVisibility(View.VISIBLE);
            // A positive network state counts as connected.
            if (Utils.getNetworkState(getContext()) > 0) {
              if (refreshCallback != null)
                refreshCallback.onRefresh();
              // onRefresh runs before dismiss, so the callback fires while the dialog is still
              // showing.
              dismiss();
            } else {
              // Still offline: show the error view again after a while
              tvRetry.postDelayed(new Runnable() {
                @Override
                public void run() {
                  // Restores the prompt so the user can try again.
                  llError.setVisibility(View.VISIBLE);
                  ttmGifView.setVisibility(View.INVISIBLE);
                }
              }, 5000);
            }
          }
        }, 500);
      }
    });
    return errorLayout;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The views are built here, once the dialog has a context and its theme.
    setContentView(initView());
  }

  @Override
  public void onStart() {
    super.onStart();
    Window window = getWindow();
    if (window != null) {
      window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FULLSCREEN);
      window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
      window.setBackgroundDrawableResource(Utils.getDrawable(getContext(), "error_background"));
      // From Android P, short-edges cutout mode lets the content extend into the notch area. The
      // layout flags lay it out as though the status bar were hidden.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(lp);
        int uiOptions = android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        window.getDecorView().setSystemUiVisibility(uiOptions);
      }
    }
  }

  public interface RefreshCallback {
    void onClose();

    void onRefresh();
  }
}
