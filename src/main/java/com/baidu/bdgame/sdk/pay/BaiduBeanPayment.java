/*
 * Pays through the first entry of the channel list in a single cash-pay request, using the
 * PayCenterPage passed in rather than building its own. Code 0, or a code CardInputValidator
 * accepts, is posted with the returned serial (empty if none), and any other code only shows a
 * network tip. Only status 0 counts as success.
 */
package com.baidu.bdgame.sdk.pay;

public class BaiduBeanPayment extends NamedChannelPayment {

	private static final String channelName1 = "BaiduBean";
	private PayCenterPage payView;
	private CashPayResult payResult;

	public BaiduBeanPayment(PayCenterPage payView) {
		super(channelName1);
		this.payView = payView;
	}

	@Override
	public void start() {
		payView.showLoading();
		TextStyler.logOrderInfo(getClass(), amountModel);
		
		boolean submitted = GameApi.submitCashPay(payView.getContext(), channelList.getItems().get(0),
				amountModel, payParams, extraParams,
				new Callback<CashPayResult>() {

					@Override
					public void onResult(int resultCode, String message, CashPayResult result) {
						payView.hideLoading();
						if(resultCode == 0) {
							payResult = result;
							postResult(resultCode, message, (payResult==null?"":payResult.getSerial()));
						} else if(CardInputValidator.isValidCode(resultCode)) {
							postResult(resultCode, message, (payResult==null?"":payResult.getSerial()));
						} else {
							TextStyler.showNetworkErrorTip(payView.getContext());
						}
					}
				});
		// False means no callback will come, so the spinner is cleared here.
		if (!submitted) {
			payView.hideLoading();
			TextStyler.showRequestFailTip(payView.getContext());
		}
	}

	@Override
	public PayStatus convertResult(int status) {
		return status == 0 ? PayStatus.success : PayStatus.fail;
	}
}
