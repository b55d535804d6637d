/*
 * Sends action 36 with a stored Token2 credential (type, account id and auto-login sign) to log in
 * again without a password. On a code-0 reply, BaseLoginRequest calls checkAccount, which builds a
 * fresh token from the returned AccountID and AutoLoginSign, copies the credential's type into it,
 * and records the uid passed to create as the session token. handleResult reacts to codes 36005
 * and 36100 by calling back into SdkCore with the same credential.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountLoginRequest2 extends BaseLoginRequest {
	
	private static final short requestCode = (short) 36;
	private static final String endpoint = ApiConstants.ACCOUNT_ENDPOINT;
	private String account;
	private Token2 credential; 
	
	private AccountLoginRequest2(Context context, String endpoint, SdkCore sdkCore) {
		super(context, endpoint, sdkCore);
	}
	
	public static AccountLoginRequest2 create(Context context, String uid,
			Token2 credential) {
		AccountLoginRequest2 request = new AccountLoginRequest2(context,
				endpoint, SdkCore.getInstance());
		request.setEncodingType(2);
		request.setActionType(requestCode);
		request.account = uid;
		request.credential = credential;
		return request;
	}

	@Override
	protected JSONObject buildBody(SdkCore sdkCore) throws JSONException {
		JSONObject params = new JSONObject();
		// The type is sent as a string; for example, type 2 becomes "2".
		params.put("AccountIDType", String.valueOf(credential.getType()));
		params.put("AccountIDValue", credential.getUid());
		params.put("AutoLoginSign", credential.getSign());
		return params;
	}

	@Override
	protected Pair2<Boolean, String> checkAccount(UserAccount acct,
			JSONObject json) {
		super.checkAccount(acct, json);
		Pair2<Boolean, String> result = new Pair2<Boolean, String>(true, null);
		String accountId = JsonUtils.optString(json, "AccountID");
		if (TextUtils.isEmpty(accountId)) {
			result.first = false;
			result.second = absentError("AccountID");
		} else {
			String autoLoginSign = JsonUtils.optString(json, "AutoLoginSign");
			if (TextUtils.isEmpty(autoLoginSign)) {
				result.first = false;
				result.second = absentError("AutoLoginSign");
			} else {
				Token2 token = new Token2();
				// The type comes from the credential rather than from the reply, so the stored
				// token keeps whatever type the caller supplied, and type 2 makes the base class
				// require HasEmail_91.
				token.setType(credential.getType());
				token.setUid(accountId);
				token.setSign(autoLoginSign);
				acct.setSessionToken(account);
				acct.setLoginInfo(token);
			}
		}
		return result;
	}

	@Override
	protected boolean handleResult(SdkCore sdkCore, int errorCode,
			Pair2<String, Object> result, JSONObject json) {
	    switch (errorCode) {
        // 36005 hands the credential to requestLogin and leaves result as it is.
        case 36005: 
            sdkCore.requestLogin(getContext(), credential);
            break;
	    case 36100:
	        // For type-0 credentials, 36100 only clears result.second. Other types call
	        // requestAccount and return a session built from the reply's AccessToken and the uid
	        // passed to create.
	        if (credential.getType() == 0) {
	            result.second = null;
	        } else {
	            sdkCore.requestAccount(getContext(), credential);
	            LoginSession session = new LoginSession();
	            session.setAccessToken(JsonUtils.optString(json, "AccessToken"));
	            session.setUid(account);
	            session.setLoginType(credential.getType());
	            AlertMessage message = new AlertMessage();
	            message.setTitle(JsonUtils.optString(json, "AlertMessageTitle"));
	            message.setBody(JsonUtils.optString(json, "AlertMessageBody"));
	            session.setAlertMessage(message);
	            result.second = session;
	        }
	        break;
	    }
	    return true;
	}
	
	
}
