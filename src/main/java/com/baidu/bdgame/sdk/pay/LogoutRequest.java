/*
 * Tells the server that an access token is logged out. AccountManager.logoutRemote builds it with
 * the current session's value and does not wait for the reply.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Send logout message to server.
 */
public class LogoutRequest extends ApiRequest<Void> {

	private static final short ACTION_CODE = 9;
	private static final String PATH = ApiConstants.ACCOUNT_URL;

	private String accessToken;

	private LogoutRequest(Context c, String resource, SdkCore core) {
		super(c, resource, core);
	}

	public static LogoutRequest create(Context c, String accessToken) {
		LogoutRequest req = new LogoutRequest(c, PATH, SdkCore.getInstance());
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
	protected boolean handleResponse(SdkCore core, int code, Pair2<String, Void> holder, JSONObject json) {
		super.handleResponse(core, code, holder, json);
		// Only code 0 sets "ok"; the return is true for every code.
		if(code == 0) {
			holder.first = "ok";
		}
		return true;
	}

}
