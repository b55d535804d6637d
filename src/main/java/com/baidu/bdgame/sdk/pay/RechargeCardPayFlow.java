/*
 * Runs the recharge-card payment. start builds the card page. showCardPayView wires its pay
 * listener, sets select mode and minimum amount, and loads the channel data. The listener passes
 * the chosen channel, card and amount to submitRechargeCard, which writes the amount into
 * amountModel, sends the card request and posts the server's returned value as the order serial.
 */
package com.baidu.bdgame.sdk.pay;

/**
 * 
 * 充值卡支付流程
 */
public class RechargeCardPayFlow extends ChannelListPayment {

	/**
	 * 充值卡界面
	 */
	private MobileCardPage rechargeCardView;

	/**
	 * 用于获取充值卡充值完成后的status，供PayResultController进行查询
	 */
	private StringResult payResult;

	@Override
	public void start() {
		rechargeCardView = new MobileCardPage(controllerManager);
		RetryScheduler.submit(rechargeCardView.getContext(), Tag.create(22));
		showCardPayView();
	}
	
	/**
	 * 显示充值卡充值框
	 */
	private void showCardPayView() {
		// The listener is attached before load and showNext, so it is in place when the page
		// appears.
		rechargeCardView.setListener(new RechargeCardPayListener() {
			@Override
			public void onPay(PayOption<RechargeCardConfig> channel,
					long moneyCent, String card_number, String card_password) {
				Logger.logClassDebug(getClass(),
                        "payChannel name :"
                                + channel.getDescription()
                                + ",money cent :"
                                + moneyCent
                                + " , cardNumber:" + card_number);
				RetryScheduler.submit(rechargeCardView.getContext(),
                        Tag.create(23));
				submitRechargeCard(channel, card_number, card_password,
						moneyCent);
			}
		});
		rechargeCardView.setSelectMode(amountModel.isPriced());
		// Minimum amount in cents: a priced order with a fixed amount uses selectedAmount (a
		// chosen 5000 gives 5000), a priced open order uses the order total, and an unpriced order
		// starts at 0.
		if (amountModel.isPriced()) {
			if (isFixedAmount()) {
				rechargeCardView.setMinAmount(selectedAmount);
			} else {
				rechargeCardView.setMinAmount(amountModel.getTotalPriceCent());
			}
		} else{
			rechargeCardView.setMinAmount(0);
		}
		rechargeCardView.load(channelList, amountModel);
		controllerManager.showNext(rechargeCardView, null);
	}

	/**
	 * 充值 充值卡
	 */
	private void submitRechargeCard(PayOption<RechargeCardConfig> channel,
			String cardNumber, String cardPwd, long amount) {
		// The entered amount becomes the total only for unpriced orders, but the balance always
		// takes it, so a priced order can carry a balance that differs from its total.
		if (!amountModel.isPriced()) {
			amountModel.setTotalPriceCent(amount);
		}
		this.channel = channel;
		amountModel.setBalanceCent(amount);
		rechargeCardView.showLoading();
		TextStyler.logOrderInfo(getClass(), amountModel);
		if(!GameApi.submitRechargeCardPay(rechargeCardView.getContext(),
				channel, callbackInfo, payParams, extraParams, amountModel,
				cardNumber, cardPwd, new Callback<StringResult>() {
					@Override
					public void onResult(int resultCode, String resultDesc,
							StringResult data) {
						rechargeCardView.hideLoading();
						// Success and codes accepted by isValidCode both go to postResult.
						// payResult is updated only on success, so an error posts the value from
						// an earlier success or an empty string.
						if (resultCode == 0) {
							payResult = data;
							postResult(
									resultCode,
									resultDesc,
									payResult == null ? "" : payResult
											.getValue());
						} else if (CardInputValidator
								.isValidCode(resultCode)) {
							postResult(
									resultCode,
									resultDesc,
									payResult == null ? "" : payResult
											.getValue());
						} else {
							TextStyler.showRequestFailTip(rechargeCardView
									.getContext());
						}
					}
				})){
			rechargeCardView.hideLoading();
			TextStyler.showNetworkErrorTip(rechargeCardView.getContext());
		}
	}

	@Override
	protected PayStatus convertResult(int resultCode) {
		// Code 0 maps to submit, any other code to fail.
		return resultCode == 0 ? PayStatus.submit
				: PayStatus.fail;
	}

}
