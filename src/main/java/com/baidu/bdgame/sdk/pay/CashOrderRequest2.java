/*
 * Creates a cash order through the base payment request, using action type 351, encoding type 2
 * and callback code 9. A successful result therefore also posts a play event with code 9. On
 * status 0, "CashOrderSerial" and "Parameter" must both be non-empty. Otherwise result.first
 * receives an absent-field error and the method returns false.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class CashOrderRequest2 extends BasePayRequest<CashOrderInfo2> {

	private CashOrderRequest2(Context context, PayOption<?> payment, PayOrder orderInfo) {
		super(context, payment, orderInfo);
	}

	public static CashOrderRequest2 create(Context context, PayOption<?> payment, PayOrder orderInfo) {
		final CashOrderRequest2 request = new CashOrderRequest2(context, payment, orderInfo);
		request.setActionType((short) 351);
		request.setEncodingType(2);
		request.setCallbackCode(9);
		return request;
	}
	
	@Override
	protected boolean handleResponse(SdkCore core, int status, Pair2<String, CashOrderInfo2> result, JSONObject json) {
		if (status == 0) {
			String serial = JsonUtils.optString(json, "CashOrderSerial");
			if (TextUtils.isEmpty(serial)) {
				result.first = absentError("CashOrderSerial");
				return false;
			}
			String parameter = JsonUtils.optString(json, "Parameter");
			if (TextUtils.isEmpty(parameter)) {
				result.first = absentError("Parameter");
				return false;
			}
			CashOrderInfo2 info = new CashOrderInfo2();
			info.setSerial(serial);
			info.setParameter(parameter);
			// The channel is a fixed literal and is not read from the response.
			info.setChannel("3300000106");
			
			result.second = info;
		}
		return true;
	}
}
