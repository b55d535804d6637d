/*
 * An overlay that switches between a progress panel and a network-error panel with a retry button,
 * both inflated from one layout resource into this FrameLayout. showProgress and showNetworkError
 * toggle the two panels and the background. The loading flag is set while the error is shown and
 * cleared by retry. Pressing retry returns the view to progress first and then calls the
 * registered RetryListener, so the caller reloads while the progress is visible.
 */
package com.baidu.platformsdk.pay.view.unproguard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.bdgame.sdk.pay.DisplayUtils;
import com.baidu.bdgame.sdk.pay.ResourceUtil;

/**
 * 充值中心进度条，提供显示进度和网络失败两个功能
 */
public class PayCenterLoadingView extends FrameLayout {

	// 进度条
	private LinearLayout progressLayout;

	// 网络出错布局
	private LinearLayout errorLayout;
	// 显示加载出错时的文字提示
	private TextView errorText;

	private ImageView errorImage;
	private Button retryButton;

	/**
	 * These hold string resource IDs, not text; they are the fallbacks when showError or
	 * setRetryText receive blank input.
	 */
	private int networkErrorTip; // 网络出错时的提示
	private int retryText; // 重试按钮上的文字(默认)

	private RetryListener retryListener;

	/**
	 * 显示网络出错时置为true，点击重试后置为false
	 */
	private boolean loading = false;

	private Context context = null;


	public PayCenterLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PayCenterLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public PayCenterLoadingView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;

		// Inflating with attachToRoot true adds the panels straight into this FrameLayout, so the
		// lookups below search this view's own tree.
		View convertView = LayoutInflater.from(this.context).inflate(
				ResourceUtil.getLayoutId(this.context, "bdp_paycenter_loading_view"), this, true);

		progressLayout = (LinearLayout) convertView
				.findViewById(ResourceUtil.getId(this.context, "bdp_paycenter_layout_progress"));
		errorLayout = (LinearLayout) convertView
				.findViewById(ResourceUtil.getId(this.context, "bdp_paycenter_layout_net_error"));
		retryButton = (Button) convertView
				.findViewById(ResourceUtil.getId(this.context, "bdp_paycenter_btn_retry"));
		errorImage = (ImageView) convertView
				.findViewById(ResourceUtil.getId(this.context, "bdp_paycenter_iv_network_error"));
		errorText = (TextView) convertView
				.findViewById(ResourceUtil.getId(this.context, "bdp_paycenter_tv_network_error"));

		networkErrorTip = ResourceUtil.getStringId(this.context,
				"bdp_paycenter_tip_payment_network_error");

		retryText = ResourceUtil.getStringId(this.context,
				"bdp_paycenter_retry");

		retryButton.setOnClickListener(new RetryClickListener());

		// Setting a click listener, even a null one, makes the view clickable, so touches on the
		// overlay do not reach the views beneath it.
		setOnClickListener(null);

		this.setVisibility(View.VISIBLE);
	}

	public void showProgress() {
		setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		// A color of 0 is fully transparent, so the content under the spinner stays visible.
		setBackgroundColor(0);
	}

	public void showNetworkError() {
		loading = true;
		setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.GONE);
		// The error state sets loading to true and paints an opaque color from the bdp_bg resource
		// over the content.
		setBackgroundColor(DisplayUtils.getColorByName(context, "bdp_bg"));
	}

	public void setErrorImage(int resId) {
		errorImage.setImageResource(resId);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public boolean isLoading() {
		return loading;
	}

	public void showError(String tip) {
		showNetworkError();
		// The tip is trimmed before the check, so a blank string of spaces falls back to the
		// default network error text.
		if(TextUtils.isEmpty(tip.trim())) {
			errorText.setText(networkErrorTip);
		} else {
			errorText.setText(tip);
		}
	}

	public void setRetryText(String text) {
		if(retryButton != null) {
			// As with showError, a blank label restores the default retry text resource.
			if(TextUtils.isEmpty(text.trim())) {
				retryButton.setText(retryText);
			} else {
				retryButton.setText(text);
			}
		}
	}

	class RetryClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Progress is shown before the listener runs, so a listener that fails at once can
			// call showError and override it.
			loading = false;
			showProgress();
			if (retryListener != null) {
				retryListener.onRetry();
			}
		}

	}

	public void setRetryListener(RetryListener retryListener) {
		this.retryListener = retryListener;
	}

	public interface RetryListener {
		public void onRetry();
	}
}
