/*
 * Runs a credit-card payment. start asks the server for the user's saved cards, then shows either
 * the card list (chooseView) or, when there are none, the card-entry screen (bindView). Picking a
 * listed card calls confirmBindCard, and entering a new card calls submitCardPay; both answers go
 * to BindCallback, which either opens PayVerifyController for an SMS code or reports the order as
 * submitted. Removing a card from either screen goes through unbind, which drops it from cards on
 * success. hasChannel must have set channel before start runs, since every request and the bind
 * screen's config read it.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;

import java.util.List;

/**
 * Credit-card quick pay ("QuickPay"). The user's bound cards are listed first
 * (CreditCardPayController); a picked card is confirmed for the order, a new card is bound from
 * its number, validity, CVV2 and phone (CreditCardPayCenterController). When the server asks for
 * an SMS code, PayVerifyController takes it and pays; the outcome goes to the result screen.
 */
public class QuickPayment extends PaymentBase {

	/**
	 * The card list screen, created in start; payWithCard and unbind use it, so they only make
	 * sense after start.
	 */
	private CreditCardPayController chooseView;
	private CreditCardPayCenterController bindView;
	/**
	 * Cards from the last successful query. Null or empty leads straight to the bind screen;
	 * unbind removes a card from it on success.
	 */
	private List<CreditCardInfo> cards;
	/**
	 * Answer of the last successful confirm or bind. notifyResult reads its cash order serial, or
	 * sends an empty serial while it is still null.
	 */
	private BindCardResult bindResult;

	@Override
	protected boolean hasChannel() {
		// The channel list of this title holds the one credit-card option.
		for (PayOption<?> option : channelList.getItems()) {
			// The first option whose data is a CreditCardConfig is used and any later ones are
			// ignored; with none, hasChannel returns false and channel is left as it was.
			if (option.getData() instanceof CreditCardConfig) {
				channel = option;
				return true;
			}
		}
		return false;
	}

	@Override
	protected void start() {
		applyAmount();
		chooseView = new CreditCardPayController(controllerManager);
		final Context context = chooseView.getContext();
		// Loading is cleared either in the callback or, when the request was not submitted, right
		// below.
		chooseView.showLoading();
		boolean submitted = GameApi.queryCreditCards(context, channel, new Callback<List<CreditCardInfo>>() {
			@Override
			public void onResult(int resultCode, String resultDesc, List<CreditCardInfo> result) {
				chooseView.hideLoading();
				if (resultCode == 0) {
					cards = result;
					if (cards == null || cards.isEmpty()) {
						showBindView();
					} else {
						showCards();
					}
				} else if (CardInputValidator.isValidCode(resultCode)) {
					TextStyler.showToast(context, resultDesc);
				} else {
					TextStyler.showNetworkErrorTip(context);
				}
			}
		});
		if (!submitted) {
			chooseView.hideLoading();
			TextStyler.showRequestFailTip(context);
		}
	}

	/**
	 * Wires the list screen: selecting a card pays with it, cancelling or running out of cards
	 * switches to the bind screen, and removing a card unbinds it.
	 */
	private void showCards() {
		chooseView.setCardList(cards);
		chooseView.setAmount(amountModel.getBalanceCent());
		chooseView.setCardSelectListener(new CreditCardSelectListener() {
			@Override
			public void onSelect(CreditCardInfo card) {
				payWithCard(card);
			}

			@Override
			public void onCancel() {
				showBindView();
			}
		});
		chooseView.setListener(new CreditCardPayController.CreditCardListener() {
			@Override
			public void onCardsEmpty() {
				showBindView();
			}

			@Override
			public void onCardsRemoved() {
				showBindView();
			}
		});
		chooseView.setCardProvider(new CardProvider() {
			@Override
			public void removeCard(CreditCardInfo card) {
				unbind(chooseView, card);
			}
		});
		controllerManager.showNext(chooseView, null);
	}

	private void showBindView() {
		bindView = new CreditCardPayCenterController(controllerManager);
		bindView.setConfig((CreditCardConfig) channel.getData());
		bindView.setCards(cards);
		bindView.setAmount(amountModel.getBalanceCent());
		bindView.setClampedAmount(amountModel.getBalanceCent());
		bindView.setCardProvider(new CardProvider() {
			@Override
			public void removeCard(CreditCardInfo card) {
				unbind(bindView, card);
			}
		});
		bindView.setCardInputListener(new CardInputListener() {
			@Override
			public void onCardInput(String cardNo, String validThru, String cvv2, String mobilePhone) {
				bindCard(cardNo, validThru, cvv2, mobilePhone);
			}
		});
		controllerManager.showNext(bindView, null);
	}

	private void payWithCard(CreditCardInfo card) {
		chooseView.showLoading();
		// The answer goes to a BindCallback tied to chooseView, so the SMS step and error toasts
		// are raised from the list screen.
		boolean submitted = GameApi.confirmBindCard(chooseView.getContext(), channel, card, callbackInfo,
				payParams, extraParams, amountModel, new BindCallback(chooseView));
		if (!submitted) {
			chooseView.hideLoading();
			TextStyler.showRequestFailTip(chooseView.getContext());
		}
	}

	private void bindCard(String cardNo, String validThru, String cvv2, String mobilePhone) {
		bindView.showLoading();
		// Bound to bindView, so a failure toast or the SMS step starts from the entry screen.
		boolean submitted = GameApi.submitCardPay(bindView.getContext(), channel, cardNo, validThru, cvv2,
				mobilePhone, callbackInfo, payParams, extraParams, amountModel, new BindCallback(bindView));
		if (!submitted) {
			bindView.hideLoading();
			TextStyler.showRequestFailTip(bindView.getContext());
		}
	}

	/**
	 * Unbinds a card for whichever screen asked; view decides which screen's success or failure
	 * hook is called.
	 */
	private void unbind(final PayCenterBaseController view, final CreditCardInfo card) {
		view.showLoading();
		boolean submitted = GameApi.submitCreditCard(view.getContext(), channel, card, new Callback<Void>() {
			@Override
			public void onResult(int resultCode, String resultDesc, Void result) {
				view.hideLoading();
				if (resultCode == 0) {
					// Only a successful unbind drops the card from cards; a failure leaves the
					// list as it was.
					cards.remove(card);
				}
				// Reference comparison picks the screen: any view other than chooseView is handled
				// as bindView.
				if (view == chooseView) {
					if (resultCode == 0) {
						chooseView.onCardRemoved();
					} else {
						chooseView.onRemoveBindFailed();
					}
				} else if (resultCode == 0) {
					bindView.clearManageDialog();
				} else {
					bindView.showRemoveFailure();
				}
			}
		});
		if (!submitted) {
			view.hideLoading();
			TextStyler.showRequestFailTip(view.getContext());
		}
	}

	/**
	 * The answer of a card confirm or bind: an SMS code to check, or the order as submitted.
	 */
	private class BindCallback implements Callback<BindCardResult> {

		private final PayCenterBaseController view;

		BindCallback(PayCenterBaseController view) {
			this.view = view;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onResult(int resultCode, String resultDesc, BindCardResult result) {
			view.hideLoading();
			if (resultCode == 0) {
				bindResult = result;
				// An SMS-confirm answer hands the order, amount, params and callback info to
				// PayVerifyController, along with this payment object.
				if (result.isSmsConfirm()) {
					PayVerifyController verifier = new PayVerifyController(view, QuickPayment.this);
					// The unchecked cast holds because hasChannel only picks an option whose data
					// is a CreditCardConfig.
					verifier.setPayChannel((PayOption<CreditCardConfig>) channel);
					verifier.setPayOrder(amountModel);
					verifier.setPayInfo(payParams);
					verifier.setPayExtra(extraParams);
					verifier.setPayCallbackInfo(callbackInfo);
					verifier.startVerify(result);
				} else {
					// Status 1 maps to PayStatus.submit in convertResult.
					notifyResult(1, resultDesc);
				}
			} else if (CardInputValidator.isValidCode(resultCode)) {
				TextStyler.showToast(view.getContext(), resultDesc);
			} else {
				TextStyler.showNetworkErrorTip(view.getContext());
			}
		}
	}

	public void notifyResult(int status, String message) {
		postResult(status, message, bindResult == null ? "" : bindResult.getCashOrderSerial());
	}

	@Override
	protected PayStatus convertResult(int status) {
		// 0 is success, 1 is submitted, and any other status, such as -1, counts as failure.
		switch (status) {
		case 0:
			return PayStatus.success;
		case 1:
			return PayStatus.submit;
		default:
			return PayStatus.fail;
		}
	}
}
