/*
 * Builds and interprets action-33 login requests to the account endpoint that exchange a saved
 * LoginSession's access token, plus an optional BDUSS, for a full account. create configures the
 * request and buildBody sends both values. After BaseLoginRequest has validated a code-0 reply, it
 * calls checkAccount to turn AccountID, AutoLoginSign and AccountIDType into a Token2, then
 * onSuccess to wrap the populated account in a LoginSession. Non-zero result codes go to
 * handleResult, which builds a session only for 33100.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenLoginRequest extends BaseLoginRequest {
	
	private static final short requestCode = (short) 33;
	private static final String endpoint = ApiConstants.ACCOUNT_ENDPOINT;
	
	private LoginSession loginResult;
	private String bduss;

	private AccessTokenLoginRequest(Context context, String endpoint, SdkCore sdkCore) {
		super(context, endpoint, sdkCore);
	}

	public static AccessTokenLoginRequest create(Context context,
			LoginSession loginResult, String bduss) {
		AccessTokenLoginRequest request = new AccessTokenLoginRequest(context, endpoint, SdkCore.getInstance());
		request.setEncodingType(2);
		request.setActionType(requestCode);
		// loginResult must be non-null: buildBody reads its access token, and handleResult and
		// onSuccess read its uid.
		request.loginResult = loginResult;
		request.bduss = bduss;
		return request;
	}

	@Override
	protected JSONObject buildBody(SdkCore sdkCore) throws JSONException {
		JSONObject params = new JSONObject();
		// bduss is optional
		bduss = (bduss == null) ? "" : bduss;
		params.put("BDUSS", bduss);
		params.put("AccessToken", loginResult.getAccessToken());
		
		return params;
	}

	@Override
	protected Pair2<Boolean, String> checkAccount(UserAccount acct,
			JSONObject json) {
	    super.checkAccount(acct, json);
		Pair2<Boolean, String> result = new Pair2<Boolean, String>(true, null);
		
		// Checks run in the order AccountID, AutoLoginSign, AccountIDType; the first missing value
		// sets the error and the remaining checks are skipped.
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
			    Number type = JsonUtils.optNumber(json, "AccountIDType");
			    if (type == null) {
			        result.first = false;
			        result.second = absentError("AccountIDType");
			    } else {
			        // Only types 0 and 2 are accepted; for example, type 1 yields illegalError and
			        // no login info is set on the account.
			        switch (type.intValue()) {
			        case 0:
			        case 2:
			            token.setType(type.intValue());
			            token.setUid(accountId);
		                token.setSign(autoLoginSign);
			            acct.setLoginInfo(token);
		                // Type 2 stores the uid of the incoming session as the session token; type
		                // 0 stores the BDUSS that was sent in the body.
		                if (type.intValue() == 2) {
		                    acct.setSessionToken(loginResult.getUid());
		                }
		                if (type.intValue() == 0) {
		                    acct.setBduss(bduss);
		                }
			            break;
			        default:
			            result.first = false;
			            result.second = illegalError("AccountIDType");
			        }
	            }
	        }
	    }
		return result;
	}

    @Override
    protected boolean handleResult(SdkCore sdkCore, int errorCode,
            Pair2<String, Object> result, JSONObject json) {
        switch (errorCode) {
        // For 33100 the reply still carries an access token, so a type-2 session is built with the
        // incoming uid; other non-zero codes leave result untouched and still return true.
        case 33100: {
            LoginSession session = new LoginSession();
            session.setAccessToken(JsonUtils.optString(json, "AccessToken"));
            session.setUid(loginResult.getUid());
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

    @Override
    protected void onSuccess(SdkCore sdkCore, int errorCode,
            Pair2<String, Object> result, Object accountObject, JSONObject json) {
        // super sets result.first to "ok"; result.second is replaced at the end of this method.
        super.onSuccess(sdkCore, errorCode, result, accountObject, json);
        UserAccount account = (UserAccount) accountObject;
        LoginSession session = new LoginSession();
        // baiduUid holds the reply's AccessToken field and baiduAccountName holds its UserName
        // field, both set by BaseLoginRequest before onSuccess is called.
        session.setAccessToken(account.getBaiduUid());
        session.setUid(account.getBaiduAccountName());
        session.setLoginType(account.getLoginInfo().getType());
        AlertMessage msg = new AlertMessage();
        msg.setTitle(JsonUtils.optString(json, "AlertMessageTitle"));
        msg.setBody(JsonUtils.optString(json, "AlertMessageBody"));
        session.setAlertMessage(msg);
        // The event is reported only for type-0 accounts, using the login type and uid of the
        // session passed to create.
        if (session.getLoginType() == 0) {
            PlatformSdk.reportEvent(getContext(), loginResult.getLoginType(), loginResult.getUid());
        }
        result.second = session;
    }

}
