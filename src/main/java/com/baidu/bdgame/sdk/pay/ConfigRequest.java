/*
 * Fetches remote configuration and hands the whole JSON reply back unchanged, without checking any
 * field.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉取远程配置信息接口.
 */
public class ConfigRequest extends ApiRequest<JSONObject> {

	private ConfigRequest(Context context, String url, SdkCore sdkCore) {
		super(context, url, sdkCore);
	}

	/**
	 * 获取配置信息.
	 * @param context Context
	 * @return ConfigRequest
	 */
	public static ConfigRequest getChannelId(Context context) {
		ConfigRequest request = new ConfigRequest(context, ApiConstants.SERVER_URL, SdkCore.getInstance());
		// Unlike the other requests here, it uses encoding type 0.
		request.setEncodingType(0);
		request.setActionType((short) 371);
		return request;
	}

	@Override
	protected boolean handleResponse(SdkCore sdkCore, int action,
			Pair2<String, JSONObject> failureOrSuccess,
			JSONObject jsonResponse) {
		// For a nonzero action nothing is stored, yet the method still returns true.
		if (action == 0) {
			// 这个接口没有数据校验
			failureOrSuccess.second = jsonResponse;
		}
		return true;
	}

	@Override
	protected JSONObject buildBody(SdkCore sdkCore) throws JSONException {
		// The body is exactly the one the base class builds, with no fields added.
		return super.buildBody(sdkCore);
	}
}
