/*
 * Sends a payment for an order by cash, balance, password-confirmed balance or direct payment, and
 * parses the serial and the paid amount from the reply. Each factory builds an anonymous subclass
 * whose configureAmount sets the PayRecord's rate and type, then sets the action type, encoding
 * and callback code. handleResponse creates the record, lets configureAmount fill it, and then
 * stores the parsed money as a value paired with a divisor.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 现金支付接口.
 */
public class CashPayRequest extends BasePayRequest<CashPayResult> {

	/**
	 * 创建一个现金支付请求对象.
	 * @param context Context
	 * @param option 支付配置信息
	 * @param payOrder 支付表单数据
	 * @return CashPayRequest
	 */
	public static CashPayRequest createCashPay(Context context, PayOption<?> option, PayOrder payOrder) {
		// Cash payment records type 0 at rate 1.
		CashPayRequest request = new CashPayRequest(context, option, payOrder) {

			@Override
			protected void configureAmount(PayRecord amount) {
				amount.setRate(1f);
				amount.setType(0);
			}
		};
		request.setActionType((short) 350);
		request.setEncodingType(2);
		request.setCallbackCode(11);
		return request;
	}

	/**
	 * 创建一个余额支付请求对象.
	 * @param context Context
	 * @param option 支付配置信息
	 * @param payOrder 支付表单数据
	 * @return CashPayRequest
	 */
	public static CashPayRequest createBalancePay(Context context, PayOption<?> option, PayOrder payOrder) {
		// Balance payment records type 2 at rate 1.
		CashPayRequest request = new CashPayRequest(context, option, payOrder) {

			@Override
			protected void configureAmount(PayRecord amount) {
				amount.setRate(1f);
				amount.setType(2);
			}
		};
		request.setActionType((short) 365);
		request.setEncodingType(2);
		request.setCallbackCode(10);
		return request;
	}

	/**
	 * 创建一个余额支付请求对象.
	 * @param context Context
	 * @param password 支付密码
	 * @param option 支付配置信息
	 * @param payOrder 支付表单数据
	 * @return CashPayRequest
	 */
	public static CashPayRequest createPasswordPay(Context context, String password,
			PayOption<?> option, PayOrder payOrder) {
		// Uses the same record settings as balance payment but a different action type, and keeps
		// the password so that buildBody can add it.
		CashPayRequest request = new CashPayRequest(context, option, payOrder) {

			@Override
			protected void configureAmount(PayRecord amount) {
				amount.setRate(1f);
				amount.setType(2);
			}
		};
		request.setActionType((short) 368);
		request.setEncodingType(2);
		request.setCallbackCode(10);
		request.payPassword = password;
		return request;
	}
	
	/**
	 * 创建一个代付请求对象.
	 * @param context Context
	 * @param option 支付配置信息
	 * @param payOrder 支付表单数据
	 * @return CashPayRequest
	 */
	public static CashPayRequest createDirectPay(Context context, PayOption<?> option, PayOrder payOrder) {
		// Direct payment records type 1 at rate 1.
		CashPayRequest request = new CashPayRequest(context, option, payOrder) {

			@Override
			protected void configureAmount(PayRecord amount) {
				amount.setRate(1f);
				amount.setType(1);
			}
		};
		request.setActionType((short) 366);
		request.setEncodingType(2);
		request.setCallbackCode(1);
		return request;
	}
	
	/**
	 * The constructor is private, so every instance comes from one of the factories and carries
	 * one of their configureAmount overrides.
	 */
	private CashPayRequest(Context context, PayOption<?> option, PayOrder payOrder) {
		super(context, option, payOrder);
	}
	
	/**
	 * 调整现金购买量.
	 * @param amount 购买量
	 */
	protected void configureAmount(PayRecord amount) {
	}
	
	/**
	 * Set only by createPasswordPay. When it is null or empty, the body carries no PayPassword
	 * key.
	 */
	private String payPassword;
	
	@Override
	protected JSONObject buildBody(SdkCore sdkCore) throws JSONException {
		// The base body is built first and the password is added on top of it.
		JSONObject body = super.buildBody(sdkCore);
		if (!TextUtils.isEmpty(payPassword)) {
			body.put("PayPassword", payPassword);
		}
		return body;
	}

	@Override
	protected boolean handleResponse(SdkCore sdkCore, int action,
			Pair2<String, CashPayResult> failureOrSuccess,
			JSONObject jsonResponse) {
		boolean success = true;
		if (action == 0) {
			
			String cashOrderSerial = JsonUtils.optString(jsonResponse, "CashOrderSerial");
			if (TextUtils.isEmpty(cashOrderSerial)) {
				failureOrSuccess.first = absentError("CashOrderSerial");
				return false;
			}
			
			String currencyValueStr = JsonUtils.optString(jsonResponse, "AccountMoney");
			if (TextUtils.isEmpty(currencyValueStr)) {
				failureOrSuccess.first = absentError("AccountMoney");
				return false;
			}
			
			String moneyStr = currencyValueStr.trim();
			CashPayResult result = new CashPayResult();
			result.setSerial(cashOrderSerial);
			PayRecord amount = new PayRecord();
			// configureAmount runs before amount and count are set, so an override that set those
			// two values would have them overwritten.
			configureAmount(amount);
			// count starts at 100. The loop strips trailing zeros from the cent value and divides
			// count by the same factor, so value/count keeps the original value/100, and the loop
			// stops once count reaches 1. If toCents returns 150, one pass gives 15 and 10. A
			// return of 200 gives 20 and 10, then 2 and 1. A return of 0 or 155 keeps the value
			// with count 100.
			int count = 100;
			try {
				double doubleMoney = Double.parseDouble(moneyStr);
				long value = NumberUtils.toCents(doubleMoney);
				for (;;) {
					if (value == 0 || value % 10 != 0) {
						break;
					}
					value /= 10;
					count /= 10;
					if (count == 1) {
						break;
					}
				}
				
				amount.setAmount(value);
				amount.setCount(count);
			} catch (Exception ignored) {
				failureOrSuccess.first = formatError("AccountMoney");
				return false;
			}
			result.setAmount(amount);
			failureOrSuccess.second = result;
		}
		return success;
	}
}
