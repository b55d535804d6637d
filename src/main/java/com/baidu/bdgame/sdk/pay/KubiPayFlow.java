/*
 * Pays from the user's game-coin balance. start queries the balance, and when a record comes back,
 * onBalanceReady either opens the balance payment page or shows a confirm dialog quoting the
 * balance. On the page, the amount listener fixes the order amounts and calls confirmKubiPay.
 * confirmKubiPay submits a direct payment only for the channel named "Kubi" and posts the returned
 * serial. balanceInfo is written by the query callback and read by both the check and the page.
 */
package com.baidu.bdgame.sdk.pay;

import android.widget.Toast;

public class KubiPayFlow extends NamedChannelPayment {

	/**
	 * Compared with channel.getName() in confirmKubiPay; for any other name, no payment is
	 * submitted.
	 */
	private static final String CHANNEL_NAME = "Kubi";
	/**
	 * 查询游戏币账户余额
	 */
	private PayRecord balanceInfo;

	/**
	 * 使用游戏币支付
	 */
	private AccountBalancePayController kubiView;

	/**
	 * 支付结果，其单号随支付结果一并提交
	 */
	private CashPayResult queryResult;

	public KubiPayFlow() {
		super(CHANNEL_NAME);
	}

	@Override
	public void start() {
		this.kubiView = new AccountBalancePayController(controllerManager);
		RetryScheduler.submit(kubiView.getContext(), Tag.create(36));
		queryBalance();
	}

	/**
	 * 查询游戏币余额
	 */
	private void queryBalance() {
		Callback<PayRecord> callback = new Callback<PayRecord>() {
			@Override
			public void onResult(int resultCode, String resultDesc,
					PayRecord balance) {
				kubiView.hideLoading();
				// A zero code is not enough on its own; the balance record must also be non-null
				// for the flow to continue.
				if (resultCode == 0 && balance != null) {
					balanceInfo = balance;
					onBalanceReady();
				} else if (CardInputValidator.isValidCode(resultCode)) {
					TextStyler.showToast(kubiView.getContext(),
							resultDesc);
				} else {
					TextStyler.showRequestFailTip(kubiView.getContext());
				}
			}
		};
		// The loading text is shown before the request, and every callback branch hides it again.
		kubiView.showLoadingStatus(DisplayUtils.getStringByName(
				kubiView.getContext(), "bdp_paycenter_tips_query_balance"));
		if (!GameApi.queryPlainBalance(kubiView.getContext(), callback)) {
			kubiView.hideLoading();
			TextStyler.showNetworkErrorTip(kubiView.getContext());
		}
	}

	/**
	 * 选择游戏币支付，进行余额查询后的回调 如果游戏币可支付金额大于订单金额，则使用游戏币支付，否则弹框提示用户去其它渠道进行支付
	 */
	private void onBalanceReady() {
		if (canPayWithKuBi()) {
			payWithKuBi();
		} else {
			String kubi = DisplayUtils.getStringByName(kubiView.getContext(),
					"bdp_paycenter_ku_coin");
			PayCenterPage callback = null;
			// The dialog needs the page callback to register the page's dialog listener. Without
			// channelInfo or its callback, no dialog appears and the flow stops here.
			if(channelInfo !=null){
				callback = channelInfo.getCallback();
			}
			if (callback != null) {
				callback.addScreenListener(kubiView.getDialogCallback());
				kubiView.showConfirmDialog(
						String.format(
								DisplayUtils
										.getStringByName(
												kubiView.getContext(),
												"bdp_paycenter_tip_bean_pay_title"),
								kubi),
						String.format(
								DisplayUtils
										.getStringByName(
												kubiView.getContext(),
												"bdp_paycenter_tip_balance_can_not_pay"),
								kubi, NumberUtils.formatRatio(balanceInfo)));
			}
		}
	}

	/**
	 * 判断用户是否可以使用游戏币支付 条件：余额 大于 可支付金额，并且，可支付金额大于0 合理就可以使用游戏币支付，否则不行
	 */
	private boolean canPayWithKuBi() {
		// Both checks must pass: NumberUtils.isRatioReached against the order total in cents, and
		// computeRatio of the balance being above zero.
		return NumberUtils.isRatioReached(balanceInfo,
				amountModel.getTotalPriceCent())
				&& (NumberUtils.computeRatio(balanceInfo) > 0);
	}

	/**
	 * 使用游戏币支付
	 */
	private void payWithKuBi() {
		kubiView.setAmountListener(new AmountChangeListener() {
			@Override
			public void onAmountChanged(long moneyCent) {
				Logger.logClassDebug(getClass(), "onPayMoney ." + moneyCent);

				RetryScheduler.submit(kubiView.getContext(), Tag.create(37));

				// A priced order charges its own total and ignores the amount from the page; an
				// unpriced order uses the page amount for both total and balance.
				if (amountModel.isPriced()) {
					amountModel.setBalanceCent(amountModel.getTotalPriceCent());
				} else {
					amountModel.setTotalPriceCent(moneyCent);
					amountModel.setBalanceCent(moneyCent);
				}
				confirmKubiPay();
			}
		});
		// 未登录时提示用户，已登录则用当前用户进行支付
		UserSession session = GameApi.getSession(kubiView.getContext());
		// Without a session, only a toast appears and the payment page is not shown.
		if (session == null) {
			Toast.makeText(
					kubiView.getContext(),
					ResourceUtil.getStringId(kubiView.getContext(),
							"bdp_paycenter_tips_unlogin"), Toast.LENGTH_SHORT)
					.show();
		} else {
			kubiView.setAccountName(session.getUserName());
			kubiView.setExchangeInfo(amountModel);
			kubiView.setBalance(balanceInfo);
			kubiView.setAccountType(2);
			controllerManager.showNext(kubiView, null);
		}
	}

	/**
	 * 进行支付
	 */
	private void confirmKubiPay() {
		if (CHANNEL_NAME.equals(channel.getName())) {
			kubiView.showLoading();
			TextStyler.logOrderInfo(getClass(), amountModel);
			if (!GameApi.submitDirectPay(
					controllerManager.getActivity(), channel, amountModel,
					payParams, extraParams, new Callback<CashPayResult>() {

						@Override
						public void onResult(int resultCode, String resultDesc,
								CashPayResult data) {
							kubiView.hideLoading();
							if (resultCode == 0) {
								queryResult = data;
								postResult(
										resultCode,
										resultDesc,
										queryResult == null ? "" : queryResult
												.getSerial());
							} else if (CardInputValidator
									.isValidCode(resultCode)) {
								postResult(
										resultCode,
										resultDesc,
										queryResult == null ? "" : queryResult
												.getSerial());
							} else {
								TextStyler.showRequestFailTip(kubiView
										.getContext());
							}
						}
					})){
				kubiView.hideLoading();
				TextStyler.showNetworkErrorTip(kubiView.getContext());
			}
		}
	}

	@Override
	protected PayStatus convertResult(int resultCode) {
		// Unlike the card flows, code 0 here maps straight to success; any other code is fail.
		return (resultCode == 0) ? PayStatus.success
				: PayStatus.fail;
	}

}
