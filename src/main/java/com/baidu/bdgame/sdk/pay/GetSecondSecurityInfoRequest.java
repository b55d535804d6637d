/*
 * Asks for the secondary security info tied to an access token and, on success, wraps the returned
 * string in a SecurityInfo of type TYPE_SECONDARY.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSecondSecurityInfoRequest extends ApiRequest<SecurityInfo> {

	private static final String PATH = ApiConstants.ACCOUNT_URL;
	private static final short ACTION_CODE = 18;
	
	private String accessToken;
	
	private GetSecondSecurityInfoRequest(Context c, String resource, SdkCore core) {
		super(c, resource, core);
	}

	public static GetSecondSecurityInfoRequest create(Context c, String accessToken) {
		GetSecondSecurityInfoRequest req = new GetSecondSecurityInfoRequest(c, PATH, SdkCore.getInstance());
		req.setEncodingType(2);
		req.setActionType(ACTION_CODE);
		req.accessToken = accessToken;
		return req;
	}
	
	@Override
	protected JSONObject buildBody(SdkCore core) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("AccessToken", accessToken);
		return json;
	}
	
	@Override
	protected boolean handleResponse(SdkCore core, int code, Pair2<String, SecurityInfo> holder, JSONObject json) {
		super.handleResponse(core, code, holder, json);
		// Success needs code 0 and a non-empty SecurityInfo string. Code 0 with an empty value
		// adds nothing to holder, so holder.second is not set here.
		if (code == 0) {
			String info = JsonUtils.optString(json, "SecurityInfo");
			if (!TextUtils.isEmpty(info)) {
				holder.first = "ok";
				SecurityInfo si = new SecurityInfo();
				si.setInfo(info);
				// This type is the only difference from what GetSecurityInfoRequest produces.
				si.setType(SecurityInfo.TYPE_SECONDARY);
				holder.second = si;
			}
		}
		return true;
	}

}
