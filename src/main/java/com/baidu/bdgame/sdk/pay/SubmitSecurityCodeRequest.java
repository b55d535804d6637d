/*
 * Builds a request that sends an access token and a security code under action 17. Apart from that
 * code it is the same as SubmitSecurityCode2Request, which uses 19, and the reply is reduced to an
 * "ok" marker.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitSecurityCodeRequest extends ApiRequest<Void> {

	private static final String PATH = ApiConstants.ACCOUNT_URL;
	private static final short ACTION_CODE = 17;

	private String accessToken;
	private String securityCode;
	
	private SubmitSecurityCodeRequest(Context c, String resource, SdkCore core) {
		super(c, resource, core);
	}

	public static SubmitSecurityCodeRequest create(Context c, String accessToken, String securityCode) {
		SubmitSecurityCodeRequest req = new SubmitSecurityCodeRequest(c, PATH, SdkCore.getInstance());
		req.setEncodingType(2);
		req.setActionType(ACTION_CODE);
		req.accessToken = accessToken;
		req.securityCode = securityCode;
		return req;
	}
	
	@Override
	protected JSONObject buildBody(SdkCore core) throws JSONException {
		JSONObject json = new JSONObject();
		// A null field leaves out its key, since JSONObject.put with null removes it.
		json.put("AccessToken", accessToken);
		json.put("SecurityCode", securityCode);
		return json;
	}
	
	@Override
	protected boolean handleResponse(SdkCore core, int code, Pair2<String, Void> holder, JSONObject json) {
		super.handleResponse(core, code, holder, json);
		// Only code 0 sets "ok"; the return is true for every code.
		if(code == 0) {
			holder.first = "ok";
		}
		return true;
	}

}
