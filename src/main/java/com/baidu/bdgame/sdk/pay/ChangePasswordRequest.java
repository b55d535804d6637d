/*
 * Builds a password-change request carrying the access token with the old and new passwords, and
 * reduces the reply to an "ok" marker on code 0. Instances come only from create.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordRequest extends ApiRequest<Void> {

	private static final String PATH = ApiConstants.ACCOUNT_URL;
	private static final short ACTION_CODE = 13;

	/**
	 * Set once in create and read only by buildBody.
	 */
	private String accessToken;
	private String oldPassword;
	private String newPassword;

	private ChangePasswordRequest(Context c, String resource, SdkCore core) {
		super(c, resource, core);
	}

	public static ChangePasswordRequest create(Context c, String accessToken, String oldPassword, String newPassword) {
		ChangePasswordRequest req = new ChangePasswordRequest(c, PATH, SdkCore.getInstance());
		req.setEncodingType(2);
		req.setActionType(ACTION_CODE);
		req.accessToken = accessToken;
		req.oldPassword = oldPassword;
		req.newPassword = newPassword;
		return req;
	}

	@Override
	protected JSONObject buildBody(SdkCore core) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("AccessToken", accessToken);
		json.put("OldPassword", oldPassword);
		json.put("NewPassword", newPassword);
		return json;
	}

	@Override
	protected boolean handleResponse(SdkCore core, int code, Pair2<String, Void> holder, JSONObject json) {
		super.handleResponse(core, code, holder, json);
		// Only code 0 sets "ok"; other codes keep whatever the parent put in holder. Returns true
		// for every code.
		if(code == 0) {
			holder.first = "ok";
		}
		return true;
	}

	@Override
	protected void onResult(int resultCode, String message, Void data) {
		// Adds nothing to the parent's handling.
		super.onResult(resultCode, message, data);
	}
	
}
