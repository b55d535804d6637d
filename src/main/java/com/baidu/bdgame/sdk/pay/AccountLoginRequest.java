/*
 * Builds the account login requests sent to the shared API base URL, in two kinds: user name with
 * password (action 34) and access token (action 41). Each factory creates an anonymous subclass
 * whose buildBody2 supplies the JSON body, sets encoding type 2, and records accountName on the
 * instance. When a response arrives, checkAccount requires AccountID and AutoLoginSign and stores
 * a type-1 Token2 on the UserAccount. handleResult turns the response body into a LoginSession
 * that carries the access token and the alert message.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AccountLoginRequest extends BaseLoginRequest {
    private static final String SERVICE_PATH = ApiConstants.BASE_URL;
    /**
     * Name used to report the login event, as the session uid, and as the UserAccount session
     * token; when it is empty all three steps are skipped.
     */
    private String accountName;

    private AccountLoginRequest(Context context, String baseUrl, SdkCore sdkCore) {
        super(context, baseUrl, sdkCore);
    }

    /**
     * The body captures userName and password directly, so setting accountName after construction
     * does not affect what is sent.
     */
    public static AccountLoginRequest createPasswordLogin(Context context, final String userName, final String password) {
        final AccountLoginRequest request = new AccountLoginRequest(context,SERVICE_PATH, SdkCore.getInstance()) {
            @Override
            protected JSONObject buildBody2(SdkCore sdkCore) throws JSONException {
                JSONObject obj = new JSONObject();
                obj.put("UserName", userName);
                obj.put("Password", password);
                return obj;
            }
        };
        request.setEncodingType(2);
        request.setActionType((short) 34);
        request.accountName = userName;
        return request;
    }

    /**
     * Only the access token goes into the body; accountName is kept on the instance for reporting
     * and display.
     */
    public static AccountLoginRequest createTokenLogin(Context context, final String accountName, final String accessToken) {
        final AccountLoginRequest result = new AccountLoginRequest(context, SERVICE_PATH, SdkCore.getInstance()) {
            @Override
            protected JSONObject buildBody2(SdkCore sdkCore) throws JSONException {
                JSONObject body = new JSONObject();
                body.put("Bridetra_AccessToken", accessToken);
                return body;
            }
        };
        result.setEncodingType(2);
        result.setActionType((short) 41);
        result.accountName = accountName;
        return result;
    }

    @Override
    protected JSONObject buildBody(SdkCore sdkCore) throws JSONException {
        // Delegates to the hook so that each factory's anonymous subclass decides the body fields.
        return buildBody2(sdkCore);
    }

    @Override
    protected boolean handleResult(SdkCore sdkCore, int commandCode, final Pair2<String, Object> result, JSONObject body) {
        // Codes 34100 and 41100 have no break, so they report the event and then fall through to
        // build the session; 34101 and 41101 only build the session. Any other code leaves
        // result.second unchanged, but the method still returns true.
        switch (commandCode) {
            case 34100:
            case 41100:
                if (!TextUtils.isEmpty(accountName)) {
                    PlatformSdk.reportEvent(getContext(), 1, accountName);
                }
            case 34101:
            case 41101: {
                LoginSession session = new LoginSession();
                session.setAccessToken(JsonUtils.optString(body, "AccessToken"));
                // With an empty accountName the session uid stays null.
                if (!TextUtils.isEmpty(accountName)) {
                    session.setUid(accountName);
                }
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
        // The base class result is discarded; only the check built below is returned.
        super.checkAccount(user, result);
        Pair2<Boolean,String> check = new Pair2<>(true,null);
        String accountId = JsonUtils.optString(result, "AccountID");
        // A missing AccountID fails first with its absentError message, and AutoLoginSign is read
        // only when AccountID is present.
        if (TextUtils.isEmpty(accountId)) {
            check.first = false;
            check.second = absentError("AccountID");
        } else {
            String autoLoginSign = JsonUtils.optString(result, "AutoLoginSign");
            if (TextUtils.isEmpty(autoLoginSign)) {
                check.first = false;
                check.second = absentError("AutoLoginSign");
            } else {
                // Type 1 marks this login kind; UserAccount.toPlatformUser maps type 1 to the
                // Bridetra user type.
                Token2 loginInfo = new Token2();
                loginInfo.setType(1);
                loginInfo.setUid(accountId);
                loginInfo.setSign(autoLoginSign);
                if (!TextUtils.isEmpty(accountName)) {
                    // The session token is the first choice in UserAccount.getDisplayName, so the
                    // typed account name becomes the name shown.
                    user.setSessionToken(accountName);
                }
                user.setLoginInfo(loginInfo);
            }
        }
        return check;
    }

    /**
     * Supplies the request body for each factory-made subclass; it may throw JSONException the
     * same way buildBody does.
     */
    protected abstract JSONObject buildBody2(SdkCore sdkCore) throws JSONException;
}
