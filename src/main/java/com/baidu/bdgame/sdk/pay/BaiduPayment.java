/*
 * Runs the "BaiduPay" channel. start() either requests an order at once for a priced product or
 * shows an amount picker first. An order returned with code 0 and a non-null body is kept in
 * payResult. Its parameter and channel are then passed to BfbPayManager, whose status is posted
 * through PaymentBase with the order serial. A status of 1 is reported as submitted, 0 as success,
 * and anything else as failure.
 */
package com.baidu.bdgame.sdk.pay;

public class BaiduPayment extends NamedChannelPayment {

	private static final String channelName3 = "BaiduPay";
	private OtherAmountPage payView;
	private CashOrderInfo2 payResult;

	public BaiduPayment() {
		super(channelName3);
	}

	@Override
	public void start() {
		payView = new OtherAmountPage(controllerManager);
		RetryScheduler.submit(payView.getContext(), Tag.create(28));
		if (amountModel.isPriced()) {
			startFixedPay();
		} else {
			startSelectAmountPay();
		}
	}

	private void startFixedPay() {
		applyAmount();
		requestOrder();
	}

	private void startSelectAmountPay() {
		showAmountSelector();
	}

	private void requestOrder() {
		payView.showLoading();
		TextStyler.logOrderInfo(getClass(), amountModel);
		boolean submitted = GameApi.submitCashOrder2(payView.getContext(), channel,callbackInfo,  
				payParams, extraParams,
				amountModel, new Callback<CashOrderInfo2>() {

					@Override
					public void onResult(int resultCode, String message, CashOrderInfo2 result) {
						payView.hideLoading();
						// Code 0 with a null body does not launch and falls through to the other
						// branches.
						if (resultCode == 0 && result != null) {
							payResult = result;
							launchBaiduPay();
						} else if (CardInputValidator.isValidCode(resultCode)) {
							postResult(resultCode, message, (payResult==null?"":payResult.getSerial()));
						} else {
							TextStyler.showNetworkErrorTip(payView.getContext());
						}
					}
				});
		// A request that never went out gets no callback, so the spinner is hidden and a failure
		// tip shown here.
		if (!submitted) {
			payView.hideLoading();
			TextStyler.showRequestFailTip(payView.getContext());
		}
	}

	private void launchBaiduPay() {
		// If the channel name differs, no payment starts and no result is posted.
		if (channelName3.equals(channel.getName()) && payResult != null) {
			BfbPayManager.startPay(controllerManager.getActivity(),
					payResult.getParameter(), payResult.getChannel(),
					new ResultCallback2<String>() {
						@Override
						public void onResult(int status, String message) {
							BaiduPayment.this.postResult(status, message, (payResult==null?"":payResult.getSerial()));
						}
					});
		}
	}

	@Override
	protected PayStatus convertResult(int status) {
		switch (status) {
		case 0:
			return PayStatus.success;
		case 1:
			return PayStatus.submit;
		default:
			return PayStatus.fail;
		}
	}

	private void showAmountSelector() {
		payView.setListener(new PayListener() {

			@Override
			public void onAmountSelected(long cent) {
				
				RetryScheduler.submit(payView.getContext(), Tag.create(29));
				// The picked cents set both total and balance, so the whole chosen amount is
				// ordered; picking 500 orders 500.
				amountModel.setTotalPriceCent(cent);
				amountModel.setBalanceCent(cent);
				Logger.logClassDebug(getClass(), "money cent :"+cent);
				requestOrder();
			}
		});
		payView.setAmounts(channel.getAmounts(), channel.getMinAmount(),
				channel.getMaxAmount());
		payView.setProduct(amountModel);
		payView.setNote(channelList.getName());
		controllerManager.showNext(payView, null);
	}
}
