/*
 * Pays from an account balance on the "Bean91" channel in chained asynchronous steps. It queries
 * the balance, checks that it covers the total, and shows the balance page. From there it either
 * pays at once or first verifies a payment password entered in a dialog. Each step starts in the
 * previous step's success callback, and balanceInfo from the first query is read by every later
 * step. When the balance falls short, a confirm dialog appears only if channelInfo supplies a
 * PayCenterPage, which is then given the page's dialog callback as a screen listener.
 */
package com.baidu.bdgame.sdk.pay;

import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.platformsdk.WebActivity;

public class Bean91Payment extends NamedChannelPayment {

	private static final String channelName5 = "Bean91";
	private AccountBalancePayController payView;
	private PayResult balanceInfo;
	private CashPayResult payResult;
	/**
	 * Empty until fetchFindPwdUrl gets code 0; showLoginView requests it only while empty.
	 */
	private String findPwdUrl;
	public Bean91Payment() {
		super(channelName5);
	}

	@Override
	public void start() {
		payView = new AccountBalancePayController(controllerManager);
		RetryScheduler.submit(payView.getContext(), Tag.create(38));
		queryBalance();
	}

	private void queryBalance() {
		Callback<PayResult> balanceCallback = new Callback<PayResult>() {
			@Override
			public void onResult(int resultCode, String message, PayResult result) {
				payView.hideLoading();
				// Accepted error codes show the server message as a toast, and the flow stops
				// there.
				if (resultCode == 0 && result != null) {
					balanceInfo = result;
					checkBalanceAndPay();
				} else if(CardInputValidator.isValidCode(resultCode)){
					TextStyler.showToast(payView.getContext(), message);
				} else {
					TextStyler.showNetworkErrorTip(payView.getContext());
				}
			}
		};
		payView.showLoadingStatus(DisplayUtils.getStringByName(payView
				.getContext(), "bdp_paycenter_tips_query_balance"));
		
		boolean accepted = GameApi.queryCsBalance(payView.getContext(), balanceCallback);
		if (!accepted) {
			payView.hideLoading();
			TextStyler.showRequestFailTip(payView.getContext());
		}
	}

	private void checkBalanceAndPay() {
		if (hasEnoughBalance()) {
			selectAmountAndPay();
		} else {
			String payName = DisplayUtils.getStringByName(payView
					.getContext(), "bdp_paycenter_91_bean");
			PayCenterPage context = null;
			if(channelInfo != null) {
				context = channelInfo.getCallback();
			}
			// Without channelInfo or its page, no dialog appears and the flow ends silently.
			if(context != null) {
				context.addScreenListener(payView.getDialogCallback());
				payView.showConfirmDialog(String.format(
						DisplayUtils.getStringByName(payView.getContext(),
								"bdp_paycenter_tip_bean_pay_title"), payName),
						String.format(
								DisplayUtils.getStringByName(payView.getContext(),
										"bdp_paycenter_tip_balance_can_not_pay"), payName,
								NumberUtils.formatRatio(balanceInfo.getPayMethod())));
			}
		}
	}

	private boolean hasEnoughBalance() {
		// Both the ratio check against the total price in cents and a positive computed ratio are
		// required; a ratio of 0 or less never counts as enough.
		return NumberUtils.isRatioReached(balanceInfo.getPayMethod(),
				amountModel.getTotalPriceCent())
				&& NumberUtils.computeRatio(balanceInfo.getPayMethod()) > 0;
	}

	private void selectAmountAndPay() {
		payView.setAmountListener(new AmountChangeListener() {
			@Override
			public void onAmountChanged(long cent) {
				Logger.logClassDebug(getClass(), "money cent :" + cent);
				RetryScheduler.submit(payView.getContext(), Tag.create(39));
				// A priced product pays its full total from balance and ignores the picked cents.
				// Otherwise the pick, for example 500, sets both total and balance to 500.
				if (amountModel.isPriced()) {
					amountModel.setBalanceCent(amountModel.getTotalPriceCent());
				} else {
					amountModel.setTotalPriceCent(cent);
					amountModel.setBalanceCent(cent);
				}
				dispatchPay();
			}
		});
		final UserSession session = GameApi.getSession(payView.getContext());
		// Without a session the page is never shown, so the listener set above cannot fire.
		if (session == null) {
			Toast.makeText(
					payView.getContext(),
					ResourceUtil.getString(payView.getContext(),
							"bdp_paycenter_tips_unlogin"), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		payView.setAccountName(session.getAccountName());
		payView.setExchangeInfo(amountModel);
		payView.setBalance(balanceInfo.getPayMethod());
		payView.setAccountType(1);
		controllerManager.showNext(payView, null);
	}

	private void dispatchPay() {
		if (channelName5.equals(channel.getName())) {
			// True routes through the password dialog first; false submits the balance payment
			// directly.
			if (balanceInfo.isSuccessful()) {
				showLoginView();
			} else {
				payDirect();
			}
		}
	}

	private void payDirect() {
		payView.showLoading();
		TextStyler.logOrderInfo(getClass(), amountModel);
		boolean submitted = GameApi.submitBalancePay(controllerManager.getActivity(), channel,
						amountModel, payParams, extraParams,
						new Callback<CashPayResult>() {

							@Override
							public void onResult(int resultCode, String message, CashPayResult result) {
								payView.hideLoading();
								if (resultCode == 0) {
									payResult = result;
									postResult(resultCode, message, (payResult==null?"":payResult.getSerial()));
								} else if(CardInputValidator.isValidCode(resultCode)) {
									postResult(resultCode, message, (payResult==null?"":payResult.getSerial()));
								} else {
									TextStyler.showNetworkErrorTip(payView.getContext());
								}
								
							}
						});
		if (!submitted) {
			payView.hideLoading();
			TextStyler.showRequestFailTip(payView.getContext());
		}
	}

	private void showLoginView() {
		payView.setDialogListener(new DialogListener() {
			@Override
			public void onConfirm(String password) {
				verifyPasswordAndPay(password);
			}

			@Override
			public void onForgotPassword() {
				WebActivity.start(payView.getActivity(), DisplayUtils
						.getStringByName(payView.getContext(),
								"bdp_account_login_find_pass"), findPwdUrl);
			}
		});
		payView.showBeanDialog();
		// The lookup runs only while no URL is stored, so after one success it is not repeated.
		if(TextUtils.isEmpty(findPwdUrl)) {
			fetchFindPwdUrl();
		}
	}

	private void fetchFindPwdUrl() {
		GameApi.queryByCode(payView.getContext(), 2,
						new Callback<String>() {

							@Override
							public void onResult(int nResultCode, String strMsg, String result) {
								Logger.logClassDebug(getClass(), "getFindPwdUrl 91bean resultCode:"+nResultCode+", url :" + result);
								if (nResultCode == 0) {
									findPwdUrl = result;
									payView.setBeanDialogError();
								}
							}
						});
	}

	private void verifyPasswordAndPay(String password) {
		
		// The dialog closes while the password is checked and reopens on every failure, so the
		// user can try again.
		payView.dismissBeanDialog();
		payView.showLoading();
		boolean submited = GameApi.verifyPayPassword(controllerManager.getActivity(), password,
						new Callback<Void>() {
							@Override
							public void onResult(int resultCode, String message, Void result) {
								payView.hideLoading();
								// Only code 0 proceeds to payDirect. Accepted error codes show a
								// password-error tip, and others put the dialog into its loading
								// state and show a network tip.
								if (resultCode == 0) {
									payDirect();
								} else {
									payView.showBeanDialog();
									if(CardInputValidator.isValidCode(resultCode)) {
										TextStyler.showTip(payView.getContext(), "bdp_paycenter_tips_pwd_error");
									} else {
										payView.setBeanDialogLoading();
										TextStyler.showNetworkErrorTip(payView.getContext());
									}
										
								}
							}
						});
		// A request that never went out also reopens the dialog, matching the callback's failure
		// path.
		if(!submited) {
			payView.hideLoading();
			payView.showBeanDialog();
			TextStyler.showRequestFailTip(payView.getContext());
		}
	}
	
	@Override
	protected PayStatus convertResult(int status) {
		// Only status 0 is success; every other status is a failure.
		switch (status) {
		case 0:
			return PayStatus.success;
		default:
			return PayStatus.fail;
		}
	}
}
