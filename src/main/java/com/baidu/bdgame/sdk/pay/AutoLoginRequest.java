/*
 * Builds the auto-login request with action 20 and encoding type 0, and inherits the base class
 * body. checkAccount works like the account login check, except that it stores a type-0 Token2 and
 * sets no session token.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class AutoLoginRequest extends BaseLoginRequest {
    private AutoLoginRequest(Context context, String baseUrl, SdkCore agent) {
        super(context, baseUrl, agent);
    }

    /**
     * Returns a request configured only with the base URL, encoding type 0 and action 20; no other
     * fields are set.
     */
    public static AutoLoginRequest getChannelId(Context context) {
        AutoLoginRequest request = new AutoLoginRequest(context, ApiConstants.BASE_URL, SdkCore.getInstance());
        request.setEncodingType(0);
        request.setActionType((short) 20);
        return request;
    }

    @Override
    protected Pair2<Boolean,String> checkAccount(UserAccount user, JSONObject result) {
        // The base result is ignored; the returned check reports only a missing AccountID or
        // AutoLoginSign.
        super.checkAccount(user, result);
        Pair2<Boolean,String> check = new Pair2<>(true,null);
        String accountId = JsonUtils.optString(result, "AccountID");
        if (TextUtils.isEmpty(accountId)) {
            check.first = false;
            check.second = absentError("AccountID");
        } else {
            String autoLoginSign = JsonUtils.optString(result, "AutoLoginSign");
            if (TextUtils.isEmpty(autoLoginSign)) {
                check.first = false;
                check.second = absentError("AutoLoginSign");
            } else {
                Token2 loginInfo = new Token2();
                // Type 0 is the value that UserAccount.toPlatformUser maps to the Baidu user type,
                // and that enables copying the BDUSS and the account name.
                loginInfo.setType(0);
                loginInfo.setUid(accountId);
                loginInfo.setSign(autoLoginSign);
                user.setLoginInfo(loginInfo);
            }
        }
        return check;
    }
}
