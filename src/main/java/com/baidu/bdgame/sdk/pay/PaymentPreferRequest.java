/*
 * Asks the server for the preferred payment channel, sending a preference type read from the SDK
 * configuration. It returns the whole reply once that reply has a non-empty PaymentChannel.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取偏好的支付方式接口.
 */
public class PaymentPreferRequest extends ApiRequest<JSONObject> {
	
	private static final short CHANNEL_ACTION_CODE = 0x012c;

	private PaymentPreferRequest(Context context, String url, SdkCore sdkCore) {
		super(context, url, sdkCore);
	}
	
	/**
	 * 创建一个支付偏好请求对象.
	 * @param context Context
     * @return PaymentPreferRequest
	 */
	public static PaymentPreferRequest getChannelId(Context context) {
		PaymentPreferRequest request = new PaymentPreferRequest(context, ApiConstants.SERVER_URL, SdkCore.getInstance());
		request.setActionType(CHANNEL_ACTION_CODE);
		request.setEncodingType(2);
		return request;
	}

	@Override
	protected boolean handleResponse(SdkCore sdkCore, int action,
			Pair2<String, JSONObject> failureOrSuccess,
            JSONObject jsonResponse) {
		if (action == 0) {
			// PaymentChannel is only checked for presence. The full JSON, not the channel string,
			// becomes the result, so callers read the channel from it themselves.
			String channelId = JsonUtils.optString(jsonResponse, "PaymentChannel");
			if (TextUtils.isEmpty(channelId)) {
				failureOrSuccess.first = absentError("PaymentChannel");
				return false;
			}
			failureOrSuccess.second = jsonResponse;
		}
		return true;
	}

	@Override
	protected JSONObject buildBody(SdkCore sdkCore) throws JSONException {
		JSONObject body = new JSONObject();
		// Whatever getConfigValue returns for this request's context is sent as its string form
		// through String.valueOf.
		body.put("AccountPreferType", String.valueOf(sdkCore.getConfigValue(getContext())));
		return body;
	}
}
