/*
 * Runs payment by game card: start records an event, builds the card controller and shows it. When
 * the user confirms a channel, amount, card number and password, the listener submits them through
 * GameApi. The server reply is then either posted as a result with the reply's value or shown as a
 * request-failure tip, and payResult keeps that reply data after posting.
 */
package com.baidu.bdgame.sdk.pay;

/**
 * 
 * 游戏点卡支付流程
 */
public class GameCardPayFlow extends ChannelListPayment {

	/**
	 * 点卡支付控制器
	 */
	private GameCardPayController cardPayView;

	/**
	 * 用于获取充值卡充值完成后的status，供PayResultController进行查询
	 */
	protected StringResult payResult;

	@Override
	public void start() {
		this.cardPayView = new GameCardPayController(controllerManager);
		RetryScheduler.submit(cardPayView.getContext(), Tag.create(26));
		showPayView();
	}

	public void showPayView() {
		// Minimum amount: a priced order with a fixed amount uses selectedAmount (e.g. 3000 cents
		// gives a minimum of 3000), any other priced order uses its total price, and an unpriced
		// order uses 0.
		if (amountModel.isPriced()) {
			if (isFixedAmount()) {
				cardPayView.setMinAmount(selectedAmount);
			} else {
				cardPayView.setMinAmount(amountModel.getTotalPriceCent());
			}
		} else {
			cardPayView.setMinAmount(0);
		}
		cardPayView.setData(channelList, amountModel);
		cardPayView.setSelectable(amountModel.isPriced());
		cardPayView.setSelectListener(new OnPayListener() {
			@Override
			public void onPay(PayOption<GameCardConfig> channel,
					long moneyCent, String card_number, String card_password) {
				Logger.logClassDebug(getClass(), "payChannel name :"
						+ channel.getDescription() + ",money cent :"
						+ moneyCent + " , cardNumber:" + card_number);
				RetryScheduler.submit(cardPayView.getContext(), Tag.create(27));
				submitCardPay(channel, moneyCent, card_number, card_password);

			}
		});
		controllerManager.showNext(cardPayView, null);
	}

	/**
	 * 充值 游戏点卡
	 */
	private void submitCardPay(PayOption<GameCardConfig> channel, long amount,
			String cardNumber, String cardPwd) {
		// Only an unpriced order takes the entered amount as its total price; the balance is set
		// to that amount in every case.
		if (!amountModel.isPriced()) {
			amountModel.setTotalPriceCent(amount);
		}
		this.channel = channel;
		amountModel.setBalanceCent(amount);
		cardPayView.showLoading();
		TextStyler.logOrderInfo(getClass(), amountModel);
		// A false return from submitGameCardPay is handled here: the loading indicator is hidden
		// and a network-error tip is shown.
		if(!GameApi.submitGameCardPay(
				controllerManager.getActivity(), channel, callbackInfo,
				payParams, extraParams, amountModel, cardNumber, cardPwd,
				new Callback<StringResult>() {
					@Override
					public void onResult(int resultCode, String resultDesc,
							StringResult data) {
						cardPayView.hideLoading();
						// A server error is posted like a success, with this response's data, or
						// "" when that data is null.
						if (resultCode == 0) {
							payResult = data;
							postResult(
									resultCode,
									resultDesc,
									payResult == null ? "" : payResult
											.getValue());
						} else if (CardInputValidator
								.isValidCode(resultCode)) {
							payResult = data;
							postResult(
									resultCode,
									resultDesc,
									payResult == null ? "" : payResult
											.getValue());
						} else {
							TextStyler.showRequestFailTip(cardPayView
									.getContext());
						}
					}
				})){
			cardPayView.hideLoading();
			TextStyler.showNetworkErrorTip(cardPayView.getContext());
		}
	}

	@Override
	protected PayStatus convertResult(int resultCode) {
		// Only code 0 maps to submit; every other code, including those accepted by isValidCode,
		// maps to fail.
		return resultCode == 0 ? PayStatus.submit
				: PayStatus.fail;
	}
}
