/*
 * Static entry point for payment and account requests. Each request method checks the current
 * account, builds a request object and hands it to the shared RequestManager together with the
 * caller's callback. Three configuration lookups go through a fresh ConfigService with no login
 * check. Every other request method first asks AccountManager for the session and returns false
 * without sending when there is no account or the account is a guest. The order-submission methods
 * share one order of steps: create the request from the option and order, attach action info and
 * callback info, usually set the protocol version, then execute.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;

import java.util.List;

/**
 * Holds only static members and cannot be instantiated, so callers use it as GameApi.method(...).
 */
public class GameApi {

	public static final int PRODUCT_ID = 360101;

	/**
	 * A private constructor blocks instantiation from outside the class.
	 */
	private GameApi() {
	}

	/**
	 * 获取session，未登录或游客账号时返回 null
	 * 
	 * @param context
	 * @return
	 */
	public static UserSession getSession(Context context) {
		// AccountManager is a singleton, so every method here reads the same current account
		// rather than keeping its own copy.
		UserAccount account = AccountManager.getInstance().getSession();
		// Guests are treated like no login: a null account or a guest account both yield null, and
		// only a real account is converted into a UserSession.
		return (account == null || account.isGuest()) ? null : UserSession.fromAccount(account);
	}

	/**
	 * No login check here, so this lookup runs for guests and logged-out users too; the app_id is
	 * passed to the config service unchanged.
	 */
	public static void queryByCode(Context context, int app_id, final Callback<String> callback) {
		// The application context is passed instead of the caller's context because it lives as
		// long as the process, unlike an Activity context.
		new ConfigService().getPayPassword(context.getApplicationContext(), app_id, CallbackWrapper.wrap(callback));
	}

	public static void query(Context context, final Callback<String> callback) {
		// Same pattern as queryByCode, but with no identifier argument.
		new ConfigService().getServicePhone(context.getApplicationContext(), CallbackWrapper.wrap(callback));
	}

	public static void listItems(Context context, final Callback<List<ActivityInfo>> callback) {
		// The announcement list arrives through the wrapped callback typed as a List of
		// ActivityInfo.
		new ConfigService().getAnnouncements(context.getApplicationContext(), CallbackWrapper.wrap(callback));
	}

	// 以下请求在未登录或游客账号时不发送，返回 false
	public static boolean queryActivityList(Context context, Callback<ActivityListResult> callback) {
		// Stays false unless the request is actually handed to RequestManager, which makes the
		// return value the only signal that the callback may be invoked.
		boolean sent = false;
		UserAccount account = AccountManager.getInstance().getSession();
		// A null account or a guest account both skip sending, and the callback is then never
		// called, so callers must handle a false return themselves.
		if (account != null && !account.isGuest()) {
			// The access token is read from AccountManager separately from the session fetched
			// just above, and that token is what the request carries.
			ActivityListRequest request = ActivityListRequest.createActivityList(context,
					AccountManager.getInstance().getAccessToken());
			RequestManager.getInstance().execute(request, CallbackWrapper.wrap(callback));
			sent = true;
		}
		// A true result only means the request was submitted, not that the server accepted it;
		// success or failure comes through the callback's resultCode.
		return sent;
	}

	/**
	 * @param context
	 * @return false 不能执行
	 */
	public static boolean queryCnBalance(Context context, final Callback<PayState> callback) {
		boolean sent = false;
		UserAccount account = AccountManager.getInstance().getSession();
		if (account != null && !account.isGuest()) {
			BalanceQueryRequest request = BalanceQueryRequest.createCnBalanceQuery(context,
					AccountManager.getInstance().getAccessToken());
			// RequestManager receives an untyped Callback<Object>, so this adapter narrows the
			// result to the caller's type before forwarding it.
			RequestManager.getInstance().execute(request, new Callback<Object>() {

				@Override
				public void onResult(int resultCode, String token, Object t) {
					// The cast to PayState passes a null result through unchanged, but a result
					// object of another type would throw ClassCastException inside onResult; the
					// wrapper is created anew for each result.
					CallbackWrapper.wrap(callback).onResult(resultCode, token, (PayState) t);
				}
			});
			sent = true;
		}
		return sent;
	}

	/**
	 * Set, update and verify differ only in which PayPasswordRequest factory builds the request;
	 * the password string is passed through as given.
	 */
	public static boolean setPayPassword(Context context, String password, Callback<Void> callback) {
		boolean sent = false;
		UserAccount account = AccountManager.getInstance().getSession();
		if (account != null && !account.isGuest()) {
			PayPasswordRequest request = PayPasswordRequest.createPasswordSet(context,
					AccountManager.getInstance().getAccessToken(), password);
			RequestManager.getInstance().execute(request, CallbackWrapper.wrap(callback));
			sent = true;
		}
		return sent;
	}

	/**
	 * Uses createPasswordUpdate, with the same guest check and return rule as setPayPassword.
	 */
	public static boolean updatePayPassword(Context context, String password, Callback<Void> callback) {
		boolean sent = false;
		UserAccount account = AccountManager.getInstance().getSession();
		if (account != null && !account.isGuest()) {
			PayPasswordRequest request = PayPasswordRequest.createPasswordUpdate(context,
					AccountManager.getInstance().getAccessToken(), password);
			RequestManager.getInstance().execute(request, CallbackWrapper.wrap(callback));
			sent = true;
		}
		return sent;
	}

	/**
	 * Uses createPasswordVerify. A false return means nothing was checked, which is different from
	 * a failed verification reported through the callback.
	 */
	public static boolean verifyPayPassword(Context context, String password, Callback<Void> callback) {
		boolean sent = false;
		UserAccount account = AccountManager.getInstance().getSession();
		if (account != null && !account.isGuest()) {
			PayPasswordRequest request = PayPasswordRequest.createPasswordVerify(context,
					AccountManager.getInstance().getAccessToken(), password);
			RequestManager.getInstance().execute(request, CallbackWrapper.wrap(callback));
			sent = true;
		}
		return sent;
	}

	public static boolean queryPlainBalance(Context context, final Callback<PayRecord> callback) {
		boolean sent = false;
		UserAccount account = AccountManager.getInstance().getSession();
		if (account != null && !account.isGuest()) {

			BalanceQueryRequest request = BalanceQueryRequest.createPlainBalanceQuery(context,
					AccountManager.getInstance().getAccessToken());

			// Same adapter approach as queryCnBalance, but the untyped result is cast to
			// PayRecord.
			RequestManager.getInstance().execute(request, new Callback<Object>() {

				@Override
				public void onResult(int resultCode, String token, Object t) {
					CallbackWrapper.wrap(callback).onResult(resultCode, token, (PayRecord) t);
				}
			});
			sent = true;

		}
		return sent;
	}

	public static boolean queryCsBalance(Context context, final Callback<PayResult> callback) {
		boolean sent = false;
		UserAccount account = AccountManager.getInstance().getSession();
		if (account != null && !account.isGuest()) {

			BalanceQueryRequest request = BalanceQueryRequest.createCsBalanceQuery(context,
					AccountManager.getInstance().getAccessToken());

			// Here the untyped result is cast to PayResult before being forwarded through the
			// wrapped callback.
			RequestManager.getInstance().execute(request, new Callback<Object>() {

				@Override
				public void onResult(int resultCode, String token, Object t) {
					CallbackWrapper.wrap(callback).onResult(resultCode, token, (PayResult) t);
				}
			});
			sent = true;

		}
		return sent;
	}

	public static boolean submitCashPay(Context context, PayOption<?> payOption, PayOrder costInfo, PayParam payParam,
			ActionList actionInfo, Callback<CashPayResult> callback) {
		boolean sent = false;
		UserAccount account = AccountManager.getInstance().getSession();
		if (account != null && !account.isGuest()) {
			// Mutates the caller's PayOrder before the request is built, setting the balance to
			// the full total; for example, a total of 1500 cents sets the balance to 1500 cents.
			// When the account check fails, the order is left untouched.
			costInfo.setBalanceCent(costInfo.getTotalPriceCent());
			// The request is created after the balance update, so it sees the adjusted PayOrder.
			CashPayRequest request = CashPayRequest.createCashPay(context, payOption, costInfo);
			request.setActionInfo(actionInfo);
			request.setCallbackInfo(payParam);
			RequestManager.getInstance().execute(request, CallbackWrapper.wrap(callback));
			sent = true;
		}
		return sent;
	}

	/**
	 * Identical to submitCashPay, including the balance overwrite, except that the request comes
	 * from CashPayRequest.createBalancePay.
	 */
	public static boolean submitBalancePay(Context context, PayOption<?> payOption, PayOrder costInfo,
			PayParam payParam, ActionList actionInfo, Callback<CashPayResult> callback) {
		boolean sent = false;
		UserAccount account = AccountManager.getInstance().getSession();
		if (account != null && !account.isGuest()) {
			costInfo.setBalanceCent(costInfo.getTotalPriceCent());
			CashPayRequest request = CashPayRequest.createBalancePay(context, payOption,
					costInfo);
			request.setActionInfo(actionInfo);
			request.setCallbackInfo(payParam);
			RequestManager.getInstance().execute(request, CallbackWrapper.wrap(callback));
			sent = true;
		}
		return sent;
	}

	/**
	 * Identical again, except that the request comes from createDirectPay; all three share the
	 * CashPayResult callback type.
	 */
	public static boolean submitDirectPay(Context context, PayOption<?> payOption, PayOrder costInfo,
			PayParam payParam, ActionList actionInfo, Callback<CashPayResult> callback) {
		boolean sent = false;
		UserAccount account = AccountManager.getInstance().getSession();
		if (account != null && !account.isGuest()) {
			costInfo.setBalanceCent(costInfo.getTotalPriceCent());
			CashPayRequest request = CashPayRequest.createDirectPay(context, payOption,
					costInfo);
			request.setActionInfo(actionInfo);
			request.setCallbackInfo(payParam);
			RequestManager.getInstance().execute(request, CallbackWrapper.wrap(callback));
			sent = true;
		}
		return sent;
	}

	/**
	 * Unlike the cash-pay methods, this does not touch the order's balance and also attaches the
	 * protocol version through setMergePayment.
	 */
	public static boolean submitCashOrder(Context context, PayOption<?> payOption, ProtocolVersion updateProtocol,
			PayParam payParam, ActionList actionInfo, final PayOrder costInfo,
			final Callback<CashOrderInfo> callback) {
		boolean sent = false;
		UserAccount account = AccountManager.getInstance().getSession();
		if (account != null && !account.isGuest()) {
			CashOrderRequest request = CashOrderRequest.create(context, payOption, costInfo);
			request.setActionInfo(actionInfo);
			request.setCallbackInfo(payParam);
			// The protocol version is applied last, after action and callback info, just before
			// execution.
			request.setMergePayment(updateProtocol);
			RequestManager.getInstance().execute(request, CallbackWrapper.wrap(callback));
			sent = true;
		}
		return sent;
	}

	/**
	 * Same steps as submitCashOrder, but it builds a CashPayJumpRequest and reports a
	 * CashPayJumpResult.
	 */
	public static boolean submitCashPayJump(Context context, PayOption<?> payOption, ProtocolVersion updateProtocol,
			PayParam payParam, ActionList actionInfo, PayOrder costInfo, Callback<CashPayJumpResult> callback) {
		boolean sent = false;
		UserAccount account = AccountManager.getInstance().getSession();
		if (account != null && !account.isGuest()) {
			CashPayJumpRequest request = CashPayJumpRequest.create(context, payOption,
					costInfo);
			request.setActionInfo(actionInfo);
			request.setCallbackInfo(payParam);
			request.setMergePayment(updateProtocol);
			RequestManager.getInstance().execute(request, CallbackWrapper.wrap(callback));
			sent = true;
		}
		return sent;
	}

	/**
	 * Same steps, with PayJumpRequest and a PayJumpResult callback.
	 */
	public static boolean submitPayJump(Context context, PayOption<?> payOption, ProtocolVersion updateProtocol,
			PayParam payParam, ActionList actionInfo, PayOrder costInfo, Callback<PayJumpResult> callback) {
		boolean sent = false;
		UserAccount account = AccountManager.getInstance().getSession();
		if (account != null && !account.isGuest()) {
			PayJumpRequest request = PayJumpRequest.create(context, payOption, costInfo);
			request.setActionInfo(actionInfo);
			request.setCallbackInfo(payParam);
			request.setMergePayment(updateProtocol);
			RequestManager.getInstance().execute(request, CallbackWrapper.wrap(callback));
			sent = true;
		}
		return sent;
	}

	/**
	 * Takes an option typed to RechargeCardConfig, and copies the card number and password strings
	 * into the request before the shared action, callback and protocol settings.
	 */
	public static boolean submitRechargeCardPay(Context context, PayOption<RechargeCardConfig> payOption,
			ProtocolVersion updateProtocol, PayParam payParam, ActionList actionInfo, PayOrder costInfo, String num,
			String pwd, Callback<StringResult> callback) {
		boolean sent = false;
		UserAccount account = AccountManager.getInstance().getSession();
		if (account != null && !account.isGuest()) {
			RechargeCardPayRequest request = RechargeCardPayRequest.create(context, payOption,
					costInfo);
			request.setCardNo(num);
			request.setCardPwd(pwd);
			request.setActionInfo(actionInfo);
			request.setCallbackInfo(payParam);
			request.setMergePayment(updateProtocol);
			RequestManager.getInstance().execute(request, CallbackWrapper.wrap(callback));
			sent = true;
		}
		return sent;
	}

	/**
	 * Same shape as submitCashOrder, using the CashOrderRequest2 factory and a CashOrderInfo2
	 * result.
	 */
	public static boolean submitCashOrder2(Context context, PayOption<?> payOption, ProtocolVersion updateProtocol,
			PayParam payParam, ActionList actionInfo, PayOrder costInfo, Callback<CashOrderInfo2> callback) {
		boolean sent = false;
		UserAccount account = AccountManager.getInstance().getSession();
		if (account != null && !account.isGuest()) {
			CashOrderRequest2 request = CashOrderRequest2.create(context, payOption, costInfo);
			request.setActionInfo(actionInfo);
			request.setCallbackInfo(payParam);
			request.setMergePayment(updateProtocol);
			RequestManager.getInstance().execute(request, CallbackWrapper.wrap(callback));
			sent = true;
		}
		return sent;
	}

	/**
	 * Mirrors submitRechargeCardPay, but the option is typed to GameCardConfig and a
	 * GameCardPayRequest is built.
	 */
	public static boolean submitGameCardPay(Context context, PayOption<GameCardConfig> payOption,
			ProtocolVersion updateProtocol, PayParam payParam, ActionList actionInfo, PayOrder costInfo, String num,
			String pwd, Callback<StringResult> callback) {
		boolean sent = false;
		UserAccount account = AccountManager.getInstance().getSession();
		if (account != null && !account.isGuest()) {
			GameCardPayRequest request = GameCardPayRequest.create(context, payOption, costInfo);
			request.setCardNo(num);
			request.setCardPwd(pwd);
			request.setActionInfo(actionInfo);
			request.setCallbackInfo(payParam);
			request.setMergePayment(updateProtocol);
			RequestManager.getInstance().execute(request, CallbackWrapper.wrap(callback));
			sent = true;
		}
		return sent;
	}

	/**
	 * Follows the submitCashOrder steps with PayParameterRequest and a PayParameterResult
	 * callback.
	 */
	public static boolean submitPayParameter(Context context, PayOption<?> payOption, ProtocolVersion updateProtocol,
			PayParam payParam, ActionList actionInfo, PayOrder costInfo, Callback<PayParameterResult> callback) {
		boolean sent = false;
		UserAccount account = AccountManager.getInstance().getSession();
		if (account != null && !account.isGuest()) {
			PayParameterRequest request = PayParameterRequest.create(context, payOption,
					costInfo);
			request.setActionInfo(actionInfo);
			request.setCallbackInfo(payParam);
			request.setMergePayment(updateProtocol);
			RequestManager.getInstance().execute(request, CallbackWrapper.wrap(callback));
			sent = true;
		}
		return sent;
	}

	/**
	 * Paging query: type and date are passed as given, and the size and page ints become strings.
	 */
	public static boolean queryBeanOrders(Context context, String type, String date, int size, int page,
			Callback<BeanOrderPage> callback) {
		boolean sent = false;
		UserAccount account = AccountManager.getInstance().getSession();
		if (account != null && !account.isGuest()) {
			BeanOrderListRequest request = BeanOrderListRequest.create(context,
					AccountManager.getInstance().getAccessToken(), type, date, "" + size, "" + page);
			// The callback goes to RequestManager as given, without CallbackWrapper.wrap, unlike
			// most methods in this class.
			RequestManager.getInstance().execute(request, callback);
			sent = true;
		}
		return sent;
	}

	public static boolean queryConsumeOrders(Context context, String type, String date, int size, int page,
			Callback<ConsumeOrderPage> callback) {
		boolean sent = false;
		UserAccount account = AccountManager.getInstance().getSession();
		if (account != null && !account.isGuest()) {
			// Unlike queryBeanOrders, size and page stay ints when passed to the factory.
			ConsumeOrderPageRequest request = ConsumeOrderPageRequest.create(context,
					AccountManager.getInstance().getAccessToken(), type, date, size, page);
			// As in queryBeanOrders, the callback is passed without wrapping.
			RequestManager.getInstance().execute(request, callback);
			sent = true;
		}
		return sent;
	}

	/**
	 * Looks up one order by the given id; the request comes from createCashOrderQuery.
	 */
	public static boolean queryCashOrderStatus(Context context, String cashorderid, Callback<OrderInfo> callback) {
		boolean sent = false;
		UserAccount account = AccountManager.getInstance().getSession();
		if (account != null && !account.isGuest()) {
			OrderStatusRequest request = OrderStatusRequest.createCashOrderQuery(context,
					AccountManager.getInstance().getAccessToken(), cashorderid);
			RequestManager.getInstance().execute(request, CallbackWrapper.wrap(callback));
			sent = true;
		}
		return sent;
	}

	/**
	 * Same as queryCashOrderStatus, but the request is built with createCooperatorOrderQuery for
	 * the same id argument.
	 */
	public static boolean queryCooperatorOrderStatus(Context context, String cashorderid, Callback<OrderInfo> callback) {
		boolean sent = false;
		UserAccount account = AccountManager.getInstance().getSession();
		if (account != null && !account.isGuest()) {
			OrderStatusRequest request = OrderStatusRequest.createCooperatorOrderQuery(context,
					AccountManager.getInstance().getAccessToken(), cashorderid);
			RequestManager.getInstance().execute(request, CallbackWrapper.wrap(callback));
			sent = true;
		}
		return sent;
	}

	/**
	 * Lists cards for the given option, using the current access token, and delivers a List of
	 * CreditCardInfo.
	 */
	public static boolean queryCreditCards(Context context, PayOption<?> payOption, Callback<List<CreditCardInfo>> callback) {
		boolean sent = false;
		UserAccount account = AccountManager.getInstance().getSession();
		if (account != null && !account.isGuest()) {
			CardListRequest request = CardListRequest.create(context, payOption,
					AccountManager.getInstance().getAccessToken());
			RequestManager.getInstance().execute(request, CallbackWrapper.wrap(callback));
			sent = true;
		}
		return sent;
	}

	/**
	 * Builds a BindCardConfirmRequest from the card, option and order, then applies the same
	 * action, callback and protocol settings as the order methods.
	 */
	public static boolean confirmBindCard(Context context, PayOption<?> payOption, CreditCardInfo card,
			ProtocolVersion updateProtocol, PayParam payParam, ActionList actionInfo, PayOrder costInfo,
			Callback<BindCardResult> callback) {
		boolean sent = false;
		UserAccount account = AccountManager.getInstance().getSession();
		if (account != null && !account.isGuest()) {
			BindCardConfirmRequest request = BindCardConfirmRequest.create(context, card,
					payOption, costInfo);
			request.setActionInfo(actionInfo);
			request.setCallbackInfo(payParam);
			request.setMergePayment(updateProtocol);
			RequestManager.getInstance().execute(request, CallbackWrapper.wrap(callback));
			sent = true;
		}
		return sent;
	}

	public static boolean submitCardPay(Context context, PayOption<?> payOption, String bindid, String order_serial_no,
			String counter, String sign, ProtocolVersion updateProtocol, PayParam payParam, ActionList actionInfo,
			PayOrder costInfo, Callback<BindCardResult> callback) {
		boolean sent = false;
		UserAccount account = AccountManager.getInstance().getSession();
		if (account != null && !account.isGuest()) {
			// The order and option set up the request. The four string parameters are then stored
			// in order as card number, valid-thru, CVV2 and mobile phone, before the shared
			// settings are applied.
			CreditCardBindRequest request = CreditCardBindRequest.create(context, payOption, costInfo);
			request.setCardNo(bindid);
			request.setValidThru(order_serial_no);
			request.setCvv2(counter);
			request.setMobilePhone(sign);
			request.setActionInfo(actionInfo);
			request.setCallbackInfo(payParam);
			request.setMergePayment(updateProtocol);
			RequestManager.getInstance().execute(request, CallbackWrapper.wrap(callback));
			sent = true;
		}
		return sent;
	}

	/**
	 * Sends the BindCardResult with the access token; no action info, callback info or protocol
	 * version is attached to this request.
	 */
	public static boolean bindCard(Context context, BindCardResult bindcard, PayOption<?> payOption, PayOrder costInfo,
			Callback<Void> callback) {
		boolean sent = false;
		UserAccount account = AccountManager.getInstance().getSession();
		if (account != null && !account.isGuest()) {
			CardBindNotifyRequest request = CardBindNotifyRequest.create(context, payOption, bindcard,
					AccountManager.getInstance().getAccessToken());
			RequestManager.getInstance().execute(request, CallbackWrapper.wrap(callback));
			sent = true;
		}
		return sent;
	}

	/**
	 * Passes both the caller's token argument and the current access token to the factory, along
	 * with the earlier BindCardResult.
	 */
	public static boolean verifyBindCard(Context context, PayOption<?> payOption, ProtocolVersion updateProtocol,
			BindCardResult prepay, String token, PayParam payParam, ActionList actionInfo, PayOrder costInfo,
			Callback<Void> callback) {
		boolean sent = false;
		UserAccount account = AccountManager.getInstance().getSession();
		if (account != null && !account.isGuest()) {
			CardBindConfirmRequest request = CardBindConfirmRequest.create(context, payOption,
					costInfo, prepay, AccountManager.getInstance().getAccessToken(), token);
			request.setActionInfo(actionInfo);
			request.setCallbackInfo(payParam);
			request.setMergePayment(updateProtocol);
			RequestManager.getInstance().execute(request, CallbackWrapper.wrap(callback));
			sent = true;
		}
		return sent;
	}

	/**
	 * Builds a CardUnbindRequest from the card and access token; the callback carries no result
	 * value, only the resultCode and token.
	 */
	public static boolean submitCreditCard(Context context, PayOption<?> payOption, CreditCardInfo cardInfo,
			Callback<Void> callback) {
		boolean sent = false;
		UserAccount account = AccountManager.getInstance().getSession();
		if (account != null && !account.isGuest()) {
			CardUnbindRequest request = CardUnbindRequest.create(context, payOption,
					cardInfo, AccountManager.getInstance().getAccessToken());
			RequestManager.getInstance().execute(request, CallbackWrapper.wrap(callback));
			sent = true;
		}
		return sent;
	}

	/**
	 * Needs no PayOption. Like the cash-pay methods, it sets the order's balance equal to its
	 * total before building the request, and it sets no protocol version.
	 */
	public static boolean submitCashOrder3(Context context, PayParam payParam, ActionList actionInfo, PayOrder costInfo,
			Callback<CashOrderResult> callback) {
		boolean sent = false;
		UserAccount account = AccountManager.getInstance().getSession();
		if (account != null && !account.isGuest()) {
			costInfo.setBalanceCent(costInfo.getTotalPriceCent());
			CashOrderRequest3 request = CashOrderRequest3.create(context, costInfo);
			request.setActionInfo(actionInfo);
			request.setCallbackInfo(payParam);
			RequestManager.getInstance().execute(request, CallbackWrapper.wrap(callback));
			sent = true;
		}
		return sent;
	}

}
