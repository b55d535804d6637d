/*
 * Drives one payment through the channel named "AliKuai". start() builds a fresh OtherAmountPage;
 * a priced product applies its amount and requests an order at once, while an unpriced one first
 * shows an amount picker whose choice triggers the same request. An order returned with code 0 is
 * stored and handed to PayPluginLauncher. The plugin's status, or an order error code that
 * CardInputValidator accepts, ends in postResult from PaymentBase. The page is the one start()
 * builds, and hasChannel() must already have set channel.
 */
package com.baidu.bdgame.sdk.pay;

public class AliKuaiPayment extends NamedChannelPayment {
	
	private static final String channelName2 = "AliKuai";
	
	private OtherAmountPage payView;
	
	/**
	 * Set only when the order request returns code 0; until then the callbacks report an empty
	 * order parameter.
	 */
	private CashOrderInfo selectedOrder;
	public AliKuaiPayment() {
		super(channelName2);
	}
	@Override
	public void start() {
		payView = new OtherAmountPage(controllerManager);
		RetryScheduler.submit(payView.getContext(), Tag.create(20));
		if(amountModel.isPriced()) {
		    Logger.logDebug(AliKuaiPayment.class.getSimpleName(), "fix pay");
			startFixedPay();
		} else {
		    Logger.logDebug(AliKuaiPayment.class.getSimpleName(), "nofix pay");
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
	    // A false check stops the flow before any spinner or request; the check's own callbacks
	    // show and hide the status text meanwhile.
	    if(!verifyPayPlugin()) {
	        return;
	    }
		payView.showLoading();
		TextStyler.logOrderInfo(getClass(), amountModel);
		
		boolean submitted = GameApi.submitCashOrder(payView.getContext(), channel, callbackInfo,  payParams, extraParams,
						amountModel,
						new Callback<CashOrderInfo>() {
							@Override
							public void onResult(int resultCode, String message, CashOrderInfo result) {
							    Logger.logDebug(AliKuaiPayment.class.getSimpleName(), "requestOrder .. onCallback resultCode:"+resultCode);
								payView.hideLoading();
								// Code 0 continues to the plugin. Other codes that
								// CardInputValidator accepts are posted as a result. All remaining
								// codes only show a network tip.
								if(resultCode == 0) {
									selectedOrder = result;
									performPay();
								} else if(CardInputValidator.isValidCode(resultCode)) {
									postResult(resultCode, message, selectedOrder == null ? "" : selectedOrder.getParameter());
								} else {
									TextStyler.showNetworkErrorTip(payView.getContext());
								}
							}
						});
		// False means the request never went out, so the callback will not run and the spinner
		// must be hidden here.
		if(!submitted) {
			payView.hideLoading();
			TextStyler.showRequestFailTip(payView.getContext());
		}
	}
	
	private boolean verifyPayPlugin() {
		return PayPluginLauncher.checkPayPlugin(payView.getActivity(), new ResultCallback2<String>() {
            
            @Override
            public void onResult(int status, String message) {
            }
            
            @Override
            public void onFinish() {
                payView.loadStatusHide();
            }
            
            @Override
            public void onMessage(String message) {
                payView.loadStatusShow(message);
            }
        });
	}
	
	private void performPay() {
	    Logger.logDebug(AliKuaiPayment.class.getSimpleName(), "performPay .");
	    // Unless the channel name matches and an order is stored, nothing launches and no result
	    // is posted.
	    if ( channelName2.equals(channel.getName()) && selectedOrder != null) {
	        Logger.logDebug(AliKuaiPayment.class.getSimpleName(), "paychannel id ."+channelName2);
			PayPluginLauncher.launchPayPlugin(payView.getActivity(), selectedOrder.getOrderSerial(), new ResultCallback2<String>() {

				@Override
	            public void onResult(int status, String message) {
	                AliKuaiPayment.this.postResult(status, message, selectedOrder == null ? "" : selectedOrder.getParameter());
	            }

				@Override
				public void onFinish() {
					payView.loadStatusHide();
				}

				@Override
				public void onMessage(String message) {
					payView.loadStatusShow(message);
				}
				
			});
		}
	}
	
	@Override
	protected PayStatus convertResult(int status) {
		// A plugin status of 1 is reported as submitted rather than failed; any value other than 0
		// or 1 is a failure.
		switch(status) {
			case 0:
				return PayStatus.success;
			case 1:
				return PayStatus.submit;
			default:
				return PayStatus.fail;
		}
	}
	
	private void showAmountSelector() {
	    Logger.logDebug(AliKuaiPayment.class.getSimpleName(), "showPayMoneySelectView .");
		payView.setListener(new PayListener() {
			
			@Override
			public void onAmountSelected(long cent) {
				RetryScheduler.submit(payView.getContext(), Tag.create(21));
				amountModel.setTotalPriceCent(cent);
				amountModel.setBalanceCent(cent);
				Logger.logDebug(AliKuaiPayment.class.getSimpleName(), "onPayMoney ."+cent);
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
