/*
 * Runs the TencentWap payment. start records an event; a priced order applies its amount and
 * submits at once, while an unpriced order first shows an amount page whose listener fills in
 * total and balance and then submits. A successful submit with data opens the returned jump URL in
 * a web page, whose result is posted with the cash order serial kept in tencentResult. postResult
 * sends code 1000 straight to a submit result screen.
 */
package com.baidu.bdgame.sdk.pay;

public class TencentWapPayFlow extends NamedChannelPayment {

	private static final String CHANNEL_NAME = "TencentWap";
	
	private OtherAmountPage tencentView;

	private PayJumpResult tencentResult;

	public TencentWapPayFlow() {
		super(CHANNEL_NAME);
	}

	@Override
	public void start() {
		tencentView = new OtherAmountPage(controllerManager);
		RetryScheduler.submit(tencentView.getContext(), Tag.create(32));
		if (amountModel.isPriced()) {
			payAfterLogin();
		} else {
			payWithoutLogin();
		}
	}

	/**
	 * Used for priced orders; applyAmount runs before the order is submitted.
	 */
	private void payAfterLogin() {
		applyAmount();
		submitTencentOrder();
	}

	private void payWithoutLogin() {
		showTencentPayView();
	}

	/**
	 * 订单未定价时，需要用户输入充值金额，因此需要显示支付金额选择界面并设置监听器
	 */
	private void showTencentPayView() {
		tencentView.setListener(new PayListener() {
			@Override
			public void onAmountSelected(long moneyCent) {
				Logger.logClassDebug(getClass(), "onPayMoney ." + moneyCent);

				RetryScheduler.submit(tencentView.getContext(), Tag.create(33));

				// Total and balance both take the chosen amount, e.g. 2000 cents sets both to
				// 2000, before the order is submitted.
				amountModel.setTotalPriceCent(moneyCent);
				amountModel.setBalanceCent(moneyCent);
				submitTencentOrder();
			}
		});
		tencentView.setAmounts(channel.getAmounts(), channel.getMinAmount(),
				channel.getMaxAmount());
		// The page shows the order's product and, as its note, the channel list's name.
		tencentView.setProduct(amountModel);
		tencentView.setNote(channelList.getName());
		controllerManager.showNext(tencentView, null);
	}

	/**
	 * 提交腾讯支付订单
	 */
	private void submitTencentOrder() {
		tencentView.showLoading();
		TextStyler.logOrderInfo(getClass(), amountModel);
		if(!GameApi.submitPayJump(tencentView.getContext(),
				channel, callbackInfo, payParams, extraParams, amountModel,
				new Callback<PayJumpResult>() {
					@Override
					public void onResult(int resultCode, String resultDesc,
							PayJumpResult data) {
						tencentView.hideLoading();
						// Code 0 with null data posts 0 with an empty serial; with data, the flow
						// opens the web page instead of posting.
						if (resultCode == 0) {
							tencentResult = data;
							if (data == null) {
								postResult(0, resultDesc, "");
							} else {
								verifyTencentLogin();
							}
						} else if (CardInputValidator
								.isValidCode(resultCode)) {
							// Accepted error codes are posted as 0, with the cash order serial
							// from any earlier successful reply, or empty.
							postResult(
									0,
									resultDesc,
									tencentResult == null ? ""
											: tencentResult.getCashOrderSerial());
						} else {
							TextStyler.showRequestFailTip(tencentView.getContext());
						}
					}
				})){
			tencentView.hideLoading();
			TextStyler.showNetworkErrorTip(tencentView.getContext());
		}
	}

	/**
	 * 仅TencentWap渠道打开支付网页。
	 */
	private void verifyTencentLogin() {
		// Any other channel name ends the flow after a successful submit, with loading hidden and
		// no result posted.
		if (CHANNEL_NAME.equals(channel.getName())) {
			showTencentWebPage();
		}
	}

	/**
	 * 加载支付跳转页面，并在页面返回结果时提交支付结果。
	 */
	private void showTencentWebPage() {
		WebPayController webPayController = new WebPayController(
				controllerManager);
		// tencentResult is set from a non-null submit result before this page opens.
		webPayController.setInitialUrl(tencentResult.getJumpUrl());
		webPayController.setResultListener(new PayResultListener() {
			@Override
			public void onResult(int resultCode, String info) {
				postResult(resultCode, info, tencentResult == null ? "": tencentResult.getCashOrderSerial());
			}
		});
		controllerManager.showNext(webPayController, null);
	}

	@Override
	protected PayStatus convertResult(int resultCode) {
		// 0 is fail, 1 is success, and 1000 and all other codes are submit.
		switch (resultCode) {
		case 0:
			return PayStatus.fail;
		case 1:
			return PayStatus.success;
		case 1000:
			return PayStatus.submit;
		default:
			return PayStatus.submit;
		}
	}

	@Override
	protected void postResult(int result, String info, String orderSerial) {
		// Code 1000 builds a PayResultController with the submit status, channel status, info and
		// serial and finishes with submit; other codes use the inherited posting.
		if (result == 1000) {
			resultHandler = new PayResultController(controllerManager,
					convertResult(result), amountModel, channelList,
					channel.getStatus(), info, orderSerial);
			resultHandler.finishWithSubmit();
		} else {
			super.postResult(result, info, orderSerial);
		}
	}

}
