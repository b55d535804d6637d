/*
 * Sends action 3 with a single OAuth access token under the key Baidu_AccessToken. After the base
 * class validates a code-0 reply, checkAccount builds a type-0 Token2 from AccountID and
 * AutoLoginSign; unlike the BDUSS variant, it sets no session token or BDUSS. Non-zero codes use
 * the base handleResult, which returns true and leaves the result unchanged.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduTokenLoginRequest extends BaseLoginRequest {
	
	private static final short requestCode = (short) 3;
	private static final String endpoint = ApiConstants.ACCOUNT_ENDPOINT;
	private String accessToken;
	
	private BaiduTokenLoginRequest(Context context, String endpoint, SdkCore sdkCore) {
		super(context, endpoint, sdkCore);
	}
	
	public static BaiduTokenLoginRequest create(Context context, String accessToken) {
		BaiduTokenLoginRequest request = new BaiduTokenLoginRequest(context, endpoint, SdkCore.getInstance());
		request.setEncodingType(2);
		request.setActionType(requestCode);
		request.accessToken = accessToken;
		return request;
	}

	@Override
	protected JSONObject buildBody(SdkCore sdkCore) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("Baidu_AccessToken", accessToken);
		return params;
	}

	@Override
	protected Pair2<Boolean, String> checkAccount(UserAccount acct,
			JSONObject json) {
	    super.checkAccount(acct, json);
		Pair2<Boolean, String> result = new Pair2<Boolean, String>(true, null);
        // Both values must be non-empty; the first missing one is reported through absentError and
        // no login info is set.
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
	            // The fixed type 0 means BaseLoginRequest skips the HasEmail_91 check for this
	            // request.
	            token.setType(0);
	            token.setUid(accountId);
	            token.setSign(autoLoginSign);
	            acct.setLoginInfo(token);
            }
        }
		return result;
	}

}
