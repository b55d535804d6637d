/*
 * Sends the Baidu login request (action 35, encoding type 2), using the existing LoginSession's
 * access token and an optional previous BDUSS. On a response, checkAccount validates AccountID,
 * AutoLoginSign and AccountIDType, and fills the UserAccount with a token of type 0 or 1.
 * onSuccess then replaces the result with a LoginSession built from that UserAccount. handleResult
 * builds a session for code 35100, but onSuccess overwrites result.second afterwards.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduLoginRequest extends BaseLoginRequest {
    private static final short COMMAND_CODE = 35;
    private static final String SERVICE_PATH = ApiConstants.BASE_URL;

    private BaiduLoginRequest(Context context, String baseUrl, SdkCore sdkCore) {
        super(context, baseUrl, sdkCore);
    }

    /**
     * The session must be non-null, because buildBody, handleResult and checkAccount all
     * dereference it. oldUserBduss may be null.
     */
    public static BaiduLoginRequest createBaiduLogin(Context context, LoginSession session, String oldUserBduss) {
        BaiduLoginRequest request = new BaiduLoginRequest(context, SERVICE_PATH, SdkCore.getInstance());
        request.setEncodingType(2);
        request.setActionType(COMMAND_CODE);
        request.session = session;
        request.bduss = oldUserBduss;
        return request;
    }

    private LoginSession session;
    private String bduss;

    @Override
    protected JSONObject buildBody(SdkCore sdkCore) throws JSONException {
        JSONObject body = new JSONObject();
        // JSONObject.put with a null value removes the key, so the empty string keeps BDUSS
        // present in the body. The same empty string is later copied to the UserAccount for type
        // 0.
        if (bduss == null) {
            bduss = "";
        }
        body.put("BDUSS", bduss);
        body.put("AccessToken", session.getAccessToken());
        return body;
    }

    @Override
    protected boolean handleResult(SdkCore sdkCore, int commandCode, final Pair2<String, Object> result, JSONObject body) {
        // Only 35100 produces a session here; any other code returns true and leaves result.second
        // as it was.
        switch (commandCode) {
            case 35100: {
                LoginSession session = new LoginSession();
                session.setAccessToken(JsonUtils.optString(body, "AccessToken"));
                // The uid comes from the request's own session, not from the response body.
                session.setUid(this.session.getUid());
                session.setLoginType(1);
                AlertMessage alertMessage = new AlertMessage();
                alertMessage.setTitle(JsonUtils.optString(body, "AlertMessageTitle"));
                alertMessage.setBody(JsonUtils.optString(body, "AlertMessageBody"));
                session.setAlertMessage(alertMessage);
                result.second = session;
            }
        }
        return true;
    }

    @Override
    protected Pair2<Boolean,String> checkAccount(UserAccount user, JSONObject result) {
        // The base result is ignored; this method alone decides the outcome.
        super.checkAccount(user, result);
        Pair2<Boolean, String> check = new Pair2<>(true, null);
        String accountId = JsonUtils.optString(result, "AccountID");
        if (TextUtils.isEmpty(accountId)) {
            check.first = false;
            check.second = absentError("AccountID");
        } else {
            String accountSign = JsonUtils.optString(result, "AutoLoginSign");
            if (TextUtils.isEmpty(accountSign)) {
                check.first = false;
                check.second = absentError("AutoLoginSign");
            } else {
                // AccountIDType must be present and equal to 0 or 1. For example, 2 reaches the
                // default branch and fails with illegalError, and a missing value fails with
                // absentError.
                Number accountType = JsonUtils.optNumber(result, "AccountIDType");
                Token2 loginInfo = new Token2();
                if (accountType == null) {
                    check.first = false;
                    check.second = absentError("AccountIDType");
                } else {
                    int type = accountType.intValue();
                    switch (type) {
                        case 0:
                        case 1:
                            loginInfo.setType(type);
                            loginInfo.setUid(accountId);
                            loginInfo.setSign(accountSign);
                            user.setLoginInfo(loginInfo);
                            // For type 1, the session uid becomes the display name through the
                            // session token. For type 0, the BDUSS that was sent is kept so
                            // toPlatformUser can pass it on.
                            if (type == 1) {
                                user.setSessionToken(session.getUid());
                            }
                            if (type == 0) {
                                user.setBduss(bduss);
                            }
                            break;
                        default:
                            check.first = false;
                            check.second = illegalError("AccountIDType");
                    }
                }
            }
        }
        return check;
    }

    @Override
    protected void onSuccess(SdkCore sdkCore, int commandCode, Pair2<String, Object> resultResult, Object originResult, JSONObject result) {
        // The base handling runs first; the session built below then replaces whatever
        // result.second held.
        super.onSuccess(sdkCore, commandCode, resultResult, originResult, result);
        // The cast assumes originResult is the UserAccount that checkAccount filled in; the
        // session type comes from its login token.
        UserAccount account = (UserAccount) originResult;
        LoginSession session = new LoginSession();
        // The new session's access-token field carries the account's Baidu UID, and its uid field
        // carries the Baidu account name.
        session.setAccessToken(account.getBaiduUid());
        session.setUid(account.getBaiduAccountName());
        // 此处的登录类型应该是从account中取出
        session.setLoginType(account.getLoginInfo().getType());
        AlertMessage alertMessage = new AlertMessage();
        alertMessage.setTitle(JsonUtils.optString(result, "AlertMessageTitle"));
        alertMessage.setBody(JsonUtils.optString(result, "AlertMessageBody"));
        session.setAlertMessage(alertMessage);
        // The event is reported only for a type-0 account, using the request's own session type
        // and uid rather than the new session.
        if (session.getLoginType() == 0) {
            PlatformSdk.reportEvent(getContext(), this.session.getLoginType(), this.session.getUid());
        }
        resultResult.second = session;
    }
}
