/*
 * Runs the Mo9Credit payment. start records an event; a priced order applies its amount and is
 * submitted at once, while an unpriced order first shows an amount picker whose listener fills in
 * total and balance and then submits. A successful submit with data opens a web page at the
 * returned jump URL, and that page's result is posted with the returned serial. creditResult
 * carries the submit reply from the callback to the web page, and postResult gives code 1000 its
 * own submit handling.
 */
package com.baidu.bdgame.sdk.pay;

public class Mo9CreditPayFlow extends NamedChannelPayment {

	private static final String CHANNEL_NAME = "Mo9Credit";

	private OtherPayController creditView;

	private CashPayJumpResult creditResult;

	public Mo9CreditPayFlow() {
		super(CHANNEL_NAME);
	}

	@Override
	public void start() {
		creditView = new OtherPayController(controllerManager);
		RetryScheduler.submit(creditView.getContext(), Tag.create(30));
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
		submitCreditOrder();
	}

	private void payWithoutLogin() {
		showCreditPayView();
	}

	/**
	 * 提交充值信用卡订单
	 */
	private void submitCreditOrder() {
		creditView.showLoading();
		TextStyler.logOrderInfo(getClass(), amountModel);
		if(!GameApi.submitCashPayJump(creditView.getContext(),
				channel, callbackInfo, payParams, extraParams, amountModel,
				new Callback<CashPayJumpResult>() {
					@Override
					public void onResult(int resultCode, String resultDesc,
							CashPayJumpResult data) {
						creditView.hideLoading();
						// Code 0 with null data posts 0 with an empty serial; with data, the flow
						// moves on to the web page instead of posting.
						if (resultCode == 0) {
							creditResult = data;
							if (data == null) {
								postResult(0, resultDesc, "");
							} else {
								verifyCreditLogin();
							}
						} else if (CardInputValidator
								.isValidCode(resultCode)) {
							// Accepted error codes are posted as 0, with the serial of any earlier
							// successful reply still held in creditResult, or empty.
							postResult(
									0,
									resultDesc,
									creditResult == null ? ""
											: creditResult.getSerial());
						} else {
							TextStyler.showRequestFailTip(creditView.getContext());
						}
					}
				}))
		{
			creditView.hideLoading();
			TextStyler.showNetworkErrorTip(creditView.getContext());
		}
	}

	/**
	 * 订单未定价时，需要用户输入充值金额，因此需要显示支付金额选择界面并设置监听器
	 */
	private void showCreditPayView() {
		creditView.setPayListener(new PayListener() {
			@Override
			public void onAmountSelected(long moneyCent) {
				Logger.logClassDebug(getClass(), "onPayMoney ." + moneyCent);

				RetryScheduler.submit(creditView.getContext(), Tag.create(31));

				// Total and balance both take the chosen amount, e.g. 5000 cents sets both to
				// 5000, before the order is submitted.
				amountModel.setTotalPriceCent(moneyCent);
				amountModel.setBalanceCent(moneyCent);
				submitCreditOrder();
			}
		});
		creditView.setExchangeInfo(amountModel);
		creditView.setAmounts(channel.getAmounts(), channel.getMinAmount(),
				channel.getMaxAmount());
		controllerManager.showNext(creditView, null);
	}

	/**
	 * 仅Mo9Credit渠道打开支付网页。
	 */
	private void verifyCreditLogin() {
		// With any other channel name a successful submit ends here: loading is already hidden and
		// no result is posted.
		if (CHANNEL_NAME.equals(channel.getName())) {
			showCreditWebPage();
		}
	}

	/**
	 * 加载支付跳转页面，并在页面返回结果时提交支付结果。
	 */
	private void showCreditWebPage() {
		WebPayController webPayView = new WebPayController(controllerManager);
		// creditResult is set from a non-null submit result before this page opens.
		webPayView.setInitialUrl(creditResult.getJumpUrl());
		webPayView.setResultListener(new PayResultListener() {
			@Override
			public void onResult(int resultCode, String info) {
				postResult(resultCode, info, creditResult == null ? ""
						: creditResult.getSerial());
			}
		});
		controllerManager.showNext(webPayView, null);
	}

	@Override
	protected PayStatus convertResult(int resultCode) {
		// Codes 0 and 1 are fail and success; 1000 and every other code are submit.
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
		// Code 1000 bypasses the inherited posting: a PayResultController is built with the submit
		// status, channel status, info and serial, and finishes with submit.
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
