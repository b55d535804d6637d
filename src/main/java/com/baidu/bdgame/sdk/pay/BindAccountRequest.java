/*
 * Builds and handles a request that binds an account, identified by an access token, to a user
 * name with a bind code and password. A factory sets the action type and encoding, buildBody sends
 * the four stored values as JSON, and checkAccount reads the reply into the account as a type-0
 * token. Only the session variant, when a session existed at creation, makes onSuccess return a
 * LoginSession and save the captured login info.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BindAccountRequest extends BaseLoginRequest {
    
    private String accessToken;
    private String bindUserName;
    private String bindCode;
    private String password;
    /**
     * Set only by createBindWithSession; whether it is null decides if onSuccess builds a session
     * result.
     */
    private Token2 loginInfo;

    /**
     * Private, so instances come only from the factories, which set the action type.
     */
    private BindAccountRequest(Context context) {
        super(context, ApiConstants.ACCOUNT_ENDPOINT, SdkCore.getInstance());
    }
    
    public static BindAccountRequest createBind(Context context, String accessToken, String bindUserName, 
            String bindCode, String password) {
        BindAccountRequest request = new BindAccountRequest(context);
        // Action 22 is the plain bind; the session variant uses 39 with the same encoding type 2.
        request.setActionType((short) 22);
        request.setEncodingType(2);
        request.accessToken = accessToken;
        request.bindUserName = bindUserName;
        request.bindCode = bindCode;
        request.password = password;
        return request;
    }
    
    public static BindAccountRequest createBindWithSession(Context context, String accessToken, String bindUserName,
            String bindCode, String password) {
        BindAccountRequest request = new BindAccountRequest(context);
        request.setActionType((short) 39);
        request.setEncodingType(2);
        request.accessToken = accessToken;
        request.bindUserName = bindUserName;
        request.bindCode = bindCode;
        request.password = password;
        // If no session exists, loginInfo stays null and onSuccess adds nothing to the base
        // result.
        UserAccount acct = AccountManager.getInstance().getSession();
        if (acct != null) {
            request.loginInfo = acct.getLoginInfo();
        }
        return request;
    }

    @Override
    protected Pair2<Boolean, String> checkAccount(UserAccount acct,
            JSONObject json) {
        // The base check's returned pair is ignored; only the AccountID and AutoLoginSign checks
        // below decide the result.
        super.checkAccount(acct, json);
        Pair2<Boolean, String> result = new Pair2<Boolean, String>(true, null);
        String accountId = JsonUtils.optString(json, "AccountID");
        // AccountID is checked first, so a missing AutoLoginSign is reported only when AccountID
        // is present; on either failure this method leaves the account unchanged.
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
                token.setType(0);
                token.setUid(accountId);
                // The response's AutoLoginSign must be present, and it is stored as the sign.
                token.setSign(autoLoginSign);
                // The session token is the bind user name sent in the request, not a value from
                // the reply.
                acct.setSessionToken(bindUserName);
                acct.setLoginInfo(token);
            }
        }
        return result;
    }
    
    @Override
    protected void onSuccess(SdkCore sdkCore, int errorCode,
            Pair2<String, Object> result, Object accountObject, JSONObject json) {
        super.onSuccess(sdkCore, errorCode, result, accountObject, json);
        if (loginInfo != null) {
            UserAccount acct = (UserAccount) accountObject;
            LoginSession session = new LoginSession();
            session.setAccessToken(acct.getBaiduUid());
            session.setUid(acct.getBaiduAccountName());
            session.setLoginType(acct.getLoginInfo().getType());
            AlertMessage msg = new AlertMessage();
            msg.setTitle(JsonUtils.optString(json, "AlertMessageTitle"));
            msg.setBody(JsonUtils.optString(json, "AlertMessageBody"));
            session.setAlertMessage(msg);
            // Replaces the second value the base handler set with the new session.
            result.second = session;
            // Saves the login info captured at creation, not the token checkAccount just stored.
            PlatformSdk.saveConfig(getContext(), loginInfo);
        }
    }

    @Override
    protected JSONObject buildBody(SdkCore sdkCore) throws JSONException {
        JSONObject params = new JSONObject();
        // A null field leaves its key out, since JSONObject.put removes a key given null.
        params.put("AccessToken", accessToken);
        params.put("BindUserName", bindUserName);
        params.put("BindCode", bindCode);
        params.put("PassWord", password);
        return params;
    }
}
