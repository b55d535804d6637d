/*
 * Sends a caller-supplied JSON body as an auto-login request and, from the reply, builds a type-0
 * login token holding the account id and auto-login sign. Instances come only from create, since
 * the constructor is private.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Auto login request.
 * returns login info.
 */
public class AutoLoginRequest2 extends BaseLoginRequest {

	private static final String PATH = ApiConstants.ACCOUNT_URL;
	private static final short ACTION_CODE = 31;

	/**
	 * Sent as the body unchanged; buildBody returns this same object.
	 */
	private JSONObject autoLoginInfo;
	
	private AutoLoginRequest2(Context context, String resource, SdkCore core) {
		super(context, resource, core);
	}
	
	/**
	 * Create an auto login request.
	 * @param c Context
	 * @param autoLoginInfo auto-login info
	 * @return request
	 */
	public static AutoLoginRequest2 create(Context c, JSONObject autoLoginInfo) {
		AutoLoginRequest2 req = new AutoLoginRequest2(c, PATH, SdkCore.getInstance());
		req.setEncodingType(2);		
		req.setActionType(ACTION_CODE);
		req.autoLoginInfo = autoLoginInfo;
		return req;
	}

	@Override
	protected JSONObject buildBody(SdkCore core) throws JSONException {
		return autoLoginInfo;
	}
	
	@Override
	protected Pair2<Boolean, String> checkAccount(UserAccount account, JSONObject json) {
		// The pair returned by the parent is not used; the outcome comes from the checks below.
		super.checkAccount(account, json);
		Pair2<Boolean, String> pair = new Pair2<Boolean, String>(true, null);
		String accountId = JsonUtils.optString(json, "AccountID");
		// A missing or empty field returns (false, absentError(name)) and leaves the account's
		// login info as it was. AccountID is checked first, so when both fields are missing the
		// error names AccountID.
		if(TextUtils.isEmpty(accountId)) {
			pair.first = false;
			pair.second = absentError("AccountID");
			return pair;
		}
		String sign = JsonUtils.optString(json, "AutoLoginSign");
		if(TextUtils.isEmpty(sign)) {
			pair.first = false;
			pair.second = absentError("AutoLoginSign");
			return pair;
		}
		// Reached only when both fields are present; the account gets the new token and the result
		// stays (true, null).
		Token2 loginInfo = new Token2();
		loginInfo.setType(0);
		loginInfo.setUid(accountId);
		loginInfo.setSign(sign);
		account.setLoginInfo(loginInfo);
		return pair;
	}

}
