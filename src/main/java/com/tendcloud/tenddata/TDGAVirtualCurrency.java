/*
 * Records a charge request (type G6, with item, amounts and payment type) and its success (G7,
 * order id only). Each event captures the session id and the current account when it is built,
 * then is posted to HandlerProvider's handler.
 */
package com.tendcloud.tenddata;

import android.os.Handler;
import android.os.Message;

import com.tendcloud.tenddata.game.BaseEvent;
import com.tendcloud.tenddata.game.DebugLogger;
import com.tendcloud.tenddata.game.HandlerProvider;
import com.tendcloud.tenddata.game.SessionManager;

/** In-game purchases: a charge request and its success are recorded as events of the current session. */
public class TDGAVirtualCurrency {

	public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,
			double virtualCurrencyAmount, String paymentType) {
		record(new ChargeEvent("G6", orderId, new Object[] {iapId, currencyAmount, currencyType,
				virtualCurrencyAmount, paymentType}));
	}

	public static void onChargeSuccess(String orderId) {
		record(new ChargeEvent("G7", orderId, null));
	}

	private static void record(ChargeEvent event) {
		// Before initialization the event is logged and dropped, not queued.
		if (!TalkingDataGA.isInitialized()) {
			DebugLogger.log("SDK not initialized. TDGAVirtualCurrency");
			return;
		}
		Handler handler = HandlerProvider.getHandler();
		handler.sendMessage(Message.obtain(handler, HandlerProvider.MSG_EVENT, event));
	}

	private static final class ChargeEvent extends BaseEvent {
		/**
		 * Captured when the event is built, on the caller's thread, so a later session or account
		 * change does not alter it.
		 */
		private final String sessionId = SessionManager.sessionId;
		private final TDGAAccount account = TDGAAccount.currentAccount;
		private final String orderId;
		private final Object[] request;

		ChargeEvent(String type, String orderId, Object[] request) {
			super(type);
			this.orderId = orderId;
			this.request = request;
		}

		@Override
		protected void fillParams() {
			put("gameSessionID", sessionId).put("userID", account == null ? null : account.getAccountId())
					.put("orderID", orderId);
			if (request != null) {
				// The order is fixed by onChargeRequest: item id, currency amount, currency type,
				// virtual amount, payment type.
				put("iapID", request[0]).put("currencyAmount", request[1]).put("currencyType", request[2])
						.put("virtualCurrencyAmount", request[3]).put("paymentType", request[4]);
			}
		}
	}
}
