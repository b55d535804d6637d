/*
 * Logs in by user name with either a password (action 32) or an auto-login sign (action 42). Each
 * factory returns an anonymous subclass whose buildBody3 supplies the matching body, which
 * buildBody forwards. After a code-0 reply, checkAccount stores a type-2 token, so
 * BaseLoginRequest also requires HasEmail_91. handleResult turns codes 32100/42100 and 32101/42101
 * into a type-2 LoginSession, reporting an event first for the x100 codes.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UserLoginRequest extends BaseLoginRequest {
	
	private static final String endpoint = ApiConstants.ACCOUNT_ENDPOINT;
	/**
	 * Set by both factories; when null or empty, the session token, session uid and event are
	 * skipped.
	 */
	private String userName;
	
	/**
	 * The private constructor limits subclasses to those declared inside this class, here the two
	 * anonymous ones.
	 */
	private UserLoginRequest(Context context, String endpoint,  SdkCore sdkCore) {
		super(context, endpoint, sdkCore);
	}

	public static UserLoginRequest createLogin(Context context, final String userName, final String password) {
		UserLoginRequest request = new UserLoginRequest(context, endpoint, SdkCore.getInstance()) {
			@Override
			protected JSONObject buildBody3(SdkCore sdkCore) throws JSONException {
				JSONObject params = new JSONObject();
				params.put("UserName", userName);
				params.put("Password", password);
				return params;
			}};
		request.setEncodingType(2);
		request.setActionType((short) 32);
		request.userName = userName;
		return request;
	}
	
	public static UserLoginRequest createAutoLogin(Context context, final String userName, final String autoLoginSign) {
		UserLoginRequest request = new UserLoginRequest(context, endpoint, SdkCore.getInstance()) {
			@Override
			protected JSONObject buildBody3(SdkCore sdkCore) throws JSONException {
				JSONObject params = new JSONObject();
				params.put("UserName", userName);
				params.put("UapAutoLoginSign", autoLoginSign);
				return params;
			}};
		request.setEncodingType(2);
		request.setActionType((short) 42);
		request.userName = userName;
		return request;
	}
	
	@Override
	protected JSONObject buildBody(SdkCore sdkCore) throws JSONException {
	    return buildBody3(sdkCore);
	}
	
	/**
	 * Implemented only by the anonymous classes in the factories, each capturing its own final
	 * arguments.
	 */
	protected abstract JSONObject buildBody3(SdkCore sdkCore) throws JSONException;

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
		        // Type 2 makes BaseLoginRequest demand and parse HasEmail_91 after this method
		        // returns.
		        token.setType(2);
		        token.setUid(accountId);
		        token.setSign(autoLoginSign);
		        if (!TextUtils.isEmpty(userName)) {
		            acct.setSessionToken(userName);
		        }
		        acct.setLoginInfo(token);
		    }
		}
		
		return result;
	}

	@Override
	protected boolean handleResult(SdkCore sdkCore, int errorCode,
			Pair2<String, Object> result, JSONObject json) {
		switch (errorCode) {
		case 32100:
		case 42100:
			// For 32100 and 42100 the event is reported, then the same session is built as for
			// 32101 and 42101; any other code returns true without touching result.
			if (!TextUtils.isEmpty(userName)) {
				PlatformSdk.reportEvent(getContext(), 2, userName);
			}
			// falls through
		case 32101:
		case 42101: {
		    LoginSession session = new LoginSession();
		    session.setAccessToken(JsonUtils.optString(json, "AccessToken"));
		    if (!TextUtils.isEmpty(userName)) {
		        session.setUid(userName);
		    }
		    session.setLoginType(2);
		    AlertMessage msg = new AlertMessage();
		    msg.setTitle(JsonUtils.optString(json, "AlertMessageTitle"));
		    msg.setBody(JsonUtils.optString(json, "AlertMessageBody"));
		    session.setAlertMessage(msg);
		    result.second = session;
			break;
		}
		}
		return true;
	}

}
