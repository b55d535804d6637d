/*
 * Sets, changes or verifies the user's payment password. The three factories differ only in the
 * action type they set, and each stores the password and token that buildBody sends.
 * handleResponse reads nothing from the reply.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户支付密码接口.
 */
public class PayPasswordRequest extends ApiRequest<Void> {

	/**
	 * Action codes for the three operations. Calling a factory picks one of them.
	 */
	private static final short TYPE_PASSWORD_SET = 0x0132;
	private static final short TYPE_PASSWORD_UPDATE = 0x0133;
	private static final short TYPE_PASSWORD_VERIFY = 0x0170;

	public static PayPasswordRequest createPasswordSet(Context context, 
			String accessToken, String payPassword) {
		PayPasswordRequest request = new PayPasswordRequest(
				context, ApiConstants.SERVER_URL, SdkCore.getInstance());
		request.setEncodingType(2);
		request.setActionType(TYPE_PASSWORD_SET);
		request.payPassword = payPassword;
		request.accessToken = accessToken;
		return request;
	}

	public static PayPasswordRequest createPasswordUpdate(Context context, 
			String accessToken, String payPassword) {
		PayPasswordRequest request = new PayPasswordRequest(
				context, ApiConstants.SERVER_URL, SdkCore.getInstance());
		request.setEncodingType(2);
		request.setActionType(TYPE_PASSWORD_UPDATE);
		request.payPassword = payPassword;
		request.accessToken = accessToken;
		return request;
	}

	public static PayPasswordRequest createPasswordVerify(Context context, 
			String accessToken, String payPassword) {
		PayPasswordRequest request = new PayPasswordRequest(
				context, ApiConstants.SERVER_URL, SdkCore.getInstance());
		request.setEncodingType(2);
		request.setActionType(TYPE_PASSWORD_VERIFY);
		request.payPassword = payPassword;
		request.accessToken = accessToken;
		return request;
	}

	private PayPasswordRequest(Context context, String url, SdkCore sdkCore) {
		super(context, url, sdkCore);
	}
	
	/**
	 * Filled by whichever factory built the request, and read only when buildBody runs.
	 */
	private String payPassword;
	private String accessToken;

	/**
	 * Always returns true and never touches the pair, so the Void result slot stays null for every
	 * action.
	 */
	@Override
	protected boolean handleResponse(SdkCore sdkCore, int action,
			Pair2<String, Void> failureOrSuccess, JSONObject jsonResponse) {
		// 没有任何返回值
		return true;
	}

	@Override
	protected JSONObject buildBody(SdkCore sdkCore) throws JSONException {
		// Both keys are sent for every operation. Each factory takes a single password, so the
		// update body holds just that one value.
		JSONObject body = new JSONObject();
		body.put("PayPassword", payPassword);
		body.put("AccessToken", accessToken);
		return body;
	}
}
