/*
 * Sends action 2 with a BDUSS value and, after BaseLoginRequest has validated a code-0 reply,
 * records that value on the account. checkAccount builds a type-0 Token2 from the returned
 * AccountID and AutoLoginSign, uses the account string passed to create as the session token, and
 * keeps the BDUSS sent in the body. Non-zero codes fall through to the base handleResult.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BdussLoginRequest extends BaseLoginRequest {
    
    private static final short requestCode = (short) 2;
    private static final String endpoint = ApiConstants.ACCOUNT_ENDPOINT;
    
    private String bduss;
    private String account;
    
    private BdussLoginRequest(Context context, String endpoint, SdkCore sdkCore) {
        super(context, endpoint, sdkCore);
    }
    
    public static BdussLoginRequest create(Context context, String account, String bduss) {
        BdussLoginRequest request = new BdussLoginRequest(context, endpoint, SdkCore.getInstance());
        request.setEncodingType(2);
        request.setActionType(requestCode);
        request.bduss = bduss;
        request.account = account;
        return request;
    }

    @Override
    protected JSONObject buildBody(SdkCore sdkCore) throws JSONException {
        JSONObject params = new JSONObject();
        // Unlike the access-token request, a null bduss is not replaced here; org.json's put with
        // a null value leaves the key out.
        params.put("BDUSS", bduss);
        return params;
    }

    @Override
    protected Pair2<Boolean, String> checkAccount(UserAccount acct,
            JSONObject json) {
        super.checkAccount(acct, json);
        Pair2<Boolean, String> result = new Pair2<Boolean, String>(true, null);
        String accountId = JsonUtils.optString(json, "AccountID");
        // A missing AccountID or AutoLoginSign stops the login before any account field is set.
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
                // Type 0 means the base class skips the HasEmail_91 check.
                token.setType(0);
                token.setUid(accountId);
                token.setSign(autoLoginSign);
                acct.setSessionToken(account);
                acct.setLoginInfo(token);
                acct.setBduss(bduss);
            }
        }
        return result;
    }

}
