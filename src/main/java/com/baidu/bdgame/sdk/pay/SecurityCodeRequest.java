/*
 * Builds a security-code request for a phone number, either without a code or with a type "1" or
 * "2" code. The three public factories share createInternal, and buildBody writes different keys
 * depending on whether a type was given.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityCodeRequest extends ApiRequest<Void> {

	private static final String PATH = ApiConstants.ACCOUNT_URL;
	private static final short ACTION_CODE = 10;

	private String accessToken;
	private String phoneNo;
	/**
	 * Null means the request carries no code; buildBody then sends type "0".
	 */
	private String securityType = null;
	private String securityCode;

	private SecurityCodeRequest(Context context, String resource, SdkCore core) {
		super(context, resource, core);
	}

	public static SecurityCodeRequest create(Context c, String accessToken, String phoneNo) {
		// No type and no code, so buildBody sends SecurityType "0" and leaves out SecurityCode.
		return createInternal(c, accessToken, phoneNo, null, null);
	}

	public static SecurityCodeRequest createWithCode(Context c, String accessToken, String phoneNo, String code) {
		return createInternal(c, accessToken, phoneNo, "1", code);
	}

	public static SecurityCodeRequest createWithSecondaryCode(Context c, String accessToken, String phoneNo, String code) {
		return createInternal(c, accessToken, phoneNo, "2", code);
	}

	/**
	 * Only path that builds an instance; every factory goes through it, so the encoding and action
	 * code are set the same way for all of them.
	 */
	private static SecurityCodeRequest createInternal(Context c, String accessToken, String phoneNo, String type, String code) {
		SecurityCodeRequest req = new SecurityCodeRequest(c, PATH, SdkCore.getInstance());
		req.setEncodingType(2);
		req.setActionType(ACTION_CODE);
		req.accessToken = accessToken;
		req.phoneNo = phoneNo;
		req.securityType = type;
		req.securityCode = code;
		return req;
	}

	@Override
	protected JSONObject buildBody(SdkCore core) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("AccessToken", accessToken);
		json.put("PhoneNo", phoneNo);
		// Branches on type, not on the code: createWithCode(c, t, p, null) still takes the else
		// branch with SecurityType "1", and put with a null value leaves out SecurityCode.
		if (securityType == null) {
			json.put("SecurityType", "0");
		} else {
			json.put("SecurityType", securityType);
			json.put("SecurityCode", securityCode);
		}
		return json;
	}

	@Override
	protected boolean handleResponse(SdkCore core, int code, Pair2<String, Void> holder, JSONObject json) {
		super.handleResponse(core, code, holder, json);
		// Only code 0 sets "ok"; the return is true for every code.
		if (code == 0) {
			holder.first = "ok";
		}
		return true;
	}
}
