/*
 * Runs the "BankCard" channel. After the amount is applied or picked, it asks the server for a
 * payment parameter and passes that string to UnionPayManager. The resulting status is posted with
 * the cash-order serial of the stored reply. Only status 0 counts as success; every other status
 * is a failure.
 */
package com.baidu.bdgame.sdk.pay;

import android.text.TextUtils;

public class BankCardPayment extends NamedChannelPayment {

	private static final String channelName4 = "BankCard";
	private OtherAmountPage payView;
	/**
	 * Set only by a reply with code 0 and a non-empty parameter; otherwise results carry an empty
	 * serial.
	 */
	private PayParameterResult payResult;

	public BankCardPayment() {
		super(channelName4);
	}

	@Override
	public void start() {
		payView = new OtherAmountPage(controllerManager);
		RetryScheduler.submit(payView.getContext(), Tag.create(24));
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
		boolean submitted = GameApi.submitPayParameter(controllerManager.getActivity(), channel, callbackInfo,
						payParams, extraParams,
						amountModel,
						new Callback<PayParameterResult>() {
							@Override
							public void onResult(int resultCode, String message, PayParameterResult result) {
								payView.hideLoading();
								// The launch needs a non-empty parameter string. A code 0 reply
								// with an empty or missing one goes to the later branches instead.
								if (resultCode == 0 && result != null && !TextUtils.isEmpty(result.getParameter())) {
									payResult = result;
									launchBankCardPay(result.getParameter());
								} else if(CardInputValidator.isValidCode(resultCode)) {
									postResult(resultCode, message, (payResult==null?"":payResult.getCashOrderSerial()));
								} else {
									TextStyler.showNetworkErrorTip(payView.getContext());
								}
							}
						});
		// False means the callback will not fire, so the spinner is cleared here.
		if (!submitted) {
			payView.hideLoading();
			TextStyler.showRequestFailTip(payView.getContext());
		}
	}

	private void showAmountSelector() {
		payView.setListener(new PayListener() {
			@Override
			public void onAmountSelected(long cent) {
				// The picked cents replace both total and balance before a new order is requested;
				// picking 2000 requests 2000.
				RetryScheduler.submit(payView.getContext(), Tag.create(25));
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

	private void launchBankCardPay(String parameter) {
		// With any other channel name nothing launches and no result is posted.
		if (channelName4.equals(channel.getName())) {
			UnionPayManager.startPay(payView.getActivity(), parameter,
					new ResultCallback2<String>() {

						@Override
						public void onResult(int status, String message) {
							BankCardPayment.this.postResult(status, message, (payResult==null?"":payResult.getCashOrderSerial()));
						}
					});
		}
	}

	@Override
	protected PayStatus convertResult(int status) {
		switch (status) {
		case 0:
			return PayStatus.success;
		default:
			return PayStatus.fail;
		}
	}
}
