/*
 * Settles the final payment result for a submitted order and reports it to the hosting activity.
 * startPolling either shows the initial status at once, or reports a pending result and has
 * PollHandler query the order status with doubling delays until the capped timeout runs out.
 * finishWithSubmit skips polling and shows the submit dialog. Each result path ends with a
 * PayResultDialog whose button finishes the activity, and a setActivityCallbackResult call
 * carrying the intent's "order" parcelable. release stops pending polls and hides the loading
 * dialog.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.controller.ViewControllerManager;

/**
 * 
 * 用来对订单查询接口进行轮询查询，根据查询结果Status，以及轮询的超时时间来判断用户具体的支付结果。
 * 同时提供订单查询界面，用户需要和此界面进行交互。
 */
public class PayResultController {

	/**
	 * 参见{@link PayStatus}
	 */
	private PayStatus payStatus;

	/**
	 * Holds the text passed in as extraMessage; it is used as the dialog text when polling is
	 * skipped and by the submit paths.
	 */
	private String message;

	/**
	 * Holds the order serial passed to the constructor.
	 */
	private String extraMessage;

	/**
	 * 轮询超时时间，最长3分钟
	 */
	private long timeoutMs;

	private PayOrder payOrder;

	private ViewControllerManager viewManager;

	private PollHandler pollHandler;

	/**
	 * 等待确认结果加载框
	 */
	private LoadingDialog loadingDialog;

	/**
	 * 创建一个PayResultController用于支付结果处理
	 * 
	 * @param result
	 *            支付结果的初始状态，入参
	 * @param payOrder
	 *            支付订单实体
	 * @param channel
	 *            支付渠道列表实体
	 * @param timeout
	 *            轮询超时时间
	 * @param extraMessage
	 *            结果信息
	 * @param orderSerial
	 *            订单号
	 */
	public PayResultController(ViewControllerManager controllerManager,
			PayStatus result, PayOrder payOrder, PayChannel channel,
			int timeout, String extraMessage, String orderSerial) {
		this.viewManager = controllerManager;
		this.payStatus = result;
		this.payOrder = payOrder;
		// The timeout arrives in seconds: for example, 300 is capped to 180, giving 180000 ms. A
		// value of 0 disables polling.
		timeout = timeout > 180 ? 180 : timeout;
		timeoutMs = timeout * 1000;
		this.message = extraMessage;
		this.extraMessage = orderSerial;
		// PollHandler uses Handler's no-argument constructor, so this constructor must run on a
		// thread with a Looper, and polls are delivered on that thread.
		this.pollHandler = new PollHandler(this, orderSerial);
		this.loadingDialog = new LoadingDialog(controllerManager.getActivity());
	}

	public void startPolling() {
		// Polling happens only with a nonzero timeout and a status other than fail; otherwise the
		// initial status and message are shown immediately.
		if (timeoutMs != 0 && payStatus != PayStatus.fail) {
			setPendingResult();
			pollHandler.start();
		} else {
			showResult(payStatus, message);
		}
	}

	/**
	 * 直接显示可以结束的交易
	 */
	public void finishWithSubmit() {
		// 状态未定,设置显示文字
		if (TextUtils.isEmpty(message)) {
			message = viewManager.getActivity().getString(
					ResourceUtil.getStringId(viewManager.getActivity(),
							"bdp_passport_pay_submit"));
		}
		PayResultDialog dlg = new PayResultDialog(viewManager.getActivity(),
				PayStatus.submit, new SpannableString(message),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						viewManager.finishActivity();
					}
				});
		dlg.show();
		PayOrderInfo payOrderInfo = viewManager.getActivity().getIntent()
				.getParcelableExtra("order");
		// -3003 is the same code that showResult reports for any status other than success or
		// fail.
		viewManager.setActivityCallbackResult(-3003, message, payOrderInfo);
	}

	/**
	 * 进行轮询之前，先回调通知Activity
	 */
	private void setPendingResult() {
		PayOrderInfo payOrderInfo = viewManager.getActivity().getIntent()
				.getParcelableExtra("order");
		String desc = message;
		if (TextUtils.isEmpty(desc)) {
			desc = viewManager.getActivity().getString(
					ResourceUtil.getStringId(viewManager.getActivity(),
							"bdp_passport_pay_submit"));
		}
		// Reported before the first poll, so the activity already holds a pending result before
		// any query returns.
		viewManager.setActivityCallbackResult(-3003, desc, payOrderInfo);
	}

	/**
	 * 显示并提交支付结果
	 */
	private void showResult(PayStatus result, String desc) {
		// The result code stays 0 for success; fail sets -3002 and every other status sets -3003.
		int resultCode = 0;
		Context context = viewManager.getActivity();
		SpannableString spannableString;
		switch (result) {
		case success:
			if (TextUtils.isEmpty(desc)) {
				desc = viewManager.getActivity().getString(
						ResourceUtil.getStringId(viewManager.getActivity(),
								"bdp_passport_pay"));
			}
			String productName = payOrder.getProductName();
			if (!TextUtils.isEmpty(productName)) {// 设置商品显示
				String text = viewManager.getActivity().getString(
						ResourceUtil.getStringId(viewManager.getActivity(),
								"bdp_paycenter_pay_result_notify_success_tip"),
						productName)
						+ ", " + desc;
				// Only the first occurrence of the product name is coloured; if the formatted tip
				// does not contain it, the text is shown without colour.
				int startIndex = text.indexOf(productName);
				spannableString = new SpannableString(text);
				if (startIndex != -1) {
					spannableString.setSpan(
							new ForegroundColorSpan(context
									.getResources()
									.getColor(
											ResourceUtil.getColorId(context,
													"bdp_orange"))),
							startIndex,
							startIndex + productName.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} else {
				spannableString = new SpannableString(desc);
			}
			break;
		case fail:
			resultCode = -3002;
			if (TextUtils.isEmpty(desc)) {
				desc = viewManager.getActivity().getString(
						ResourceUtil.getStringId(viewManager.getActivity(),
								"bdp_passport_pay_fail"));
			}
			spannableString = new SpannableString(desc);
			break;
		default:
			resultCode = -3003;
			if (TextUtils.isEmpty(desc)) {
				desc = viewManager.getActivity().getString(
						ResourceUtil.getStringId(viewManager.getActivity(),
								"bdp_passport_pay_submit"));
			}
			spannableString = new SpannableString(desc);
			break;
		}
		PayResultDialog dlg = new PayResultDialog(viewManager.getActivity(),
				result, spannableString, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						viewManager.finishActivity();
					}
				});
		dlg.show();
		PayOrderInfo payOrderInfo = viewManager.getActivity().getIntent()
				.getParcelableExtra("order");
		viewManager.setActivityCallbackResult(resultCode, desc,
				payOrderInfo);
	}

	/**
	 * 释放掉此轮询的handle
	 */
	public void release() {
		if (pollHandler != null) {
			pollHandler.stop();
		}
		if (loadingDialog != null) {
			loadingDialog.hideLoading();
		}
	}

	/**
	 * 此内部类为轮询支付查询的handle
	 */
	static class PollHandler extends Handler {

		/**
		 * 轮询查询的时间间隔
		 */
		private static final long POLL_INTERVAL_MS = 2000;

		private static final int MSG_POLL = 2;

		private PayResultController viewModel;

		private String orderId;

		private long startTime;

		/**
		 * Doubles after each pending poll: 2000, 4000, 8000 ms and so on. start resets it.
		 */
		private long intervalMs = POLL_INTERVAL_MS;

		public PollHandler(PayResultController viewModel, String orderId) {
			this.viewModel = viewModel;
			this.orderId = orderId;
		}

		@Override
		public void handleMessage(Message msg) {

			com.baidu.bdgame.sdk.pay.Callback<OrderInfo> callback = new com.baidu.bdgame.sdk.pay.Callback<OrderInfo>() {
				@Override
				public void onResult(int resultCode, String resultDesc,
						OrderInfo data) {
					handleQueryResult(resultCode, resultDesc, data);
				}
			};
			SafeCallback<OrderInfo> safeCallback = SafeCallback.wrap(callback);
			// If the query cannot be sent, polling ends with submit status; otherwise the wrapped
			// callback is registered with the view manager.
			if(!GameApi.queryCashOrderStatus(viewModel.viewManager.getActivity(),
					orderId, safeCallback)){
				finish(PayStatus.submit, null);
			}else{
				viewModel.viewManager.appendDiscardCallback(safeCallback);
			}	
		}

		/**
		 * 开启轮询查询
		 */
		public void start() {
			viewModel.loadingDialog.showLoading(ResourceUtil.getStringId(
					viewModel.viewManager.getActivity(),
					"bdp_dialog_loading_pay_result"));
			intervalMs = POLL_INTERVAL_MS;
			startTime = SystemClock.elapsedRealtime();
			// Every poll uses message code 0, which is what stop removes; handleMessage does not
			// look at the code.
			sendEmptyMessage(0);
		}

		/**
		 * 查询接口的回调，判断查询结果的状态：1成功，0继续轮询，其它为失败
		 */
		private void handleQueryResult(int resultCode, String resultDesc,
				OrderInfo data) {
			if (resultCode == 0 && data != null) {
				final int status = data.getStatus();
				if (status == 0) {
					// Trace with the 180 s cap, ignoring request time: polls run at 0, 2, 6, 14,
					// 30, 62 and 126 s. The last delay then shrinks to the remaining 54 s, and the
					// poll near 180 s finds no time left and ends as submit.
					long elapsedMs = SystemClock.elapsedRealtime() - startTime;
					long remainingTime = viewModel.timeoutMs - elapsedMs;
					Logger.logDebug(getClass().getSimpleName(), "remainingTime:"
							+ remainingTime);
					if (remainingTime <= 0) {
						finish(PayStatus.submit, null);
					} else {
						sendEmptyMessageDelayed(0,
								remainingTime > intervalMs ? intervalMs
										: remainingTime);
						intervalMs *= 2;
					}
				} else if (status == 1) {
					// Status 1 is success, and any status other than 0 or 1 is fail; both carry
					// the server's status description.
					finish(PayStatus.success, data.getStatusDesc());
				} else {
					finish(PayStatus.fail, data.getStatusDesc());
				}
			} else {
				// A failed query or missing data does not mark the payment as failed; it ends as
				// submit.
				finish(PayStatus.submit, null);
			}
		}

		/**
		 * 轮询查询结束，相应的动作
		 * 
		 * @param payStatus
		 *            轮询的结果，参见{@link PayStatus}
		 * @param statusDescription
		 *            支付结果描述
		 */
		private void finish(PayStatus payStatus, String statusDescription) {
			// The result is shown before the loading dialog is hidden. finish is reached only on
			// paths that schedule no further poll.
			viewModel.showResult(payStatus, statusDescription);
			viewModel.loadingDialog.hideLoading();
		}

		/**
		 * 停止轮询，移除待处理的消息
		 */
		public void stop() {
			removeMessages(0);
		}
	}

}
