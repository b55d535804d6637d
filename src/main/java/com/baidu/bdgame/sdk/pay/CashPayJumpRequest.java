/*
 * Requests a jump-style payment for an order and reads back the order serial and the URL to jump
 * to. Building the body is left to BasePayRequest, so this class only sets the action type,
 * encoding and callback code, and then checks the reply.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 跳转支付接口.
 */
public class CashPayJumpRequest extends BasePayRequest<CashPayJumpResult> {

	/**
	 * 创建一个跳转支付请求对象.
	 * @param context Context
	 * @param option 支付配置信息
	 * @param payOrder 支付表单数据
	 * @return CashPayJumpRequest
	 */
	public static CashPayJumpRequest create(Context context, PayOption<?> option, PayOrder payOrder) {
		CashPayJumpRequest request = new CashPayJumpRequest(context, option, payOrder);
		request.setActionType((short) 354);
		request.setEncodingType(2);
		request.setCallbackCode(7);
		return request;
	}
	
	private CashPayJumpRequest(Context context, PayOption<?> option, PayOrder payOrder) {
		super(context, option, payOrder);
	}

	@Override
	protected boolean handleResponse(SdkCore sdkCore, int action,
			Pair2<String, CashPayJumpResult> failureOrSuccess,
			JSONObject jsonResponse) {
		boolean success = true;
		// Both CashOrderSerial and JumpURL must be non-empty. If either is missing, the error
		// names that field and the result slot stays unset. A nonzero action returns true with
		// nothing stored.
		if (action == 0) {
			
			String cashOrderSerial = JsonUtils.optString(jsonResponse, "CashOrderSerial");
			if (TextUtils.isEmpty(cashOrderSerial)) {
				failureOrSuccess.first = absentError("CashOrderSerial");
				return false;
			}
			
			String jumpUrl = JsonUtils.optString(jsonResponse, "JumpURL");
			if (TextUtils.isEmpty(jumpUrl)) {
				failureOrSuccess.first = absentError("JumpURL");
				return false;
			}
			
			CashPayJumpResult result = new CashPayJumpResult();
			result.setSerial(cashOrderSerial);
			result.setJumpUrl(jumpUrl);
			failureOrSuccess.second = result;
		}
		return success;
	}
}
