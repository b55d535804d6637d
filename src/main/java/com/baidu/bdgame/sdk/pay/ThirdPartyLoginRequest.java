/*
 * Sends a third-party login request with a platform type, OAuth parameters and a version. The
 * reply is read in two ways: handleResult turns codes 37100 and 37101 into a LoginSession carrying
 * an access token and an alert message, and checkAccount turns a reply with an account id into a
 * type-2 login token. Instances come only from create.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Third party login request.
 * returns login info.
 */
public class ThirdPartyLoginRequest extends BaseLoginRequest {

	private static final String PATH = ApiConstants.ACCOUNT_URL;
	private static final short ACTION_CODE = 37;

	private String platformType;
	private String oauthParams;
	/**
	 * May be null or empty; buildBody then sends "2".
	 */
	private String oauthVersion;

	private ThirdPartyLoginRequest(Context context, String resource, SdkCore core) {
		super(context, resource, core);
	}
	
	public static ThirdPartyLoginRequest create(Context c, String platformType, String oauthParams, String oauthVersion) {
		ThirdPartyLoginRequest request = new ThirdPartyLoginRequest(c, PATH,
				SdkCore.getInstance());
		request.setEncodingType(2);
		request.setActionType(ACTION_CODE);
		request.platformType = platformType;
		request.oauthParams = oauthParams;
		request.oauthVersion = oauthVersion;
		return request;
	}

	@Override
	protected JSONObject buildBody(SdkCore coreData) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("ThirdPlatformType", platformType);
		json.put("OAuthParams", oauthParams);

		// Example: a null or "" version sends OAuthVersion "2"; "1" is sent as "1".
		if (!TextUtils.isEmpty(oauthVersion)) {
			json.put("OAuthVersion", oauthVersion);
		} else {
			json.put("OAuthVersion", "2");
		}

		return json;
	}

	@Override
	protected boolean handleResult(SdkCore coreData, int code,
			Pair2<String, Object> holder, JSONObject json) {
		// Only these two codes put anything in holder; every other code leaves holder untouched.
		// The method returns true in all cases.
		switch (code) {
		case 37100:
		case 37101:
			LoginSession session = new LoginSession();
			session.setAccessToken(JsonUtils.optString(json, "AccessToken"));
			// The uid is left null and only the access token comes from the reply; the login type
			// is 2, the same as the token type in checkAccount.
			session.setUid(null);
			session.setLoginType(2);
			AlertMessage am = new AlertMessage();
			// Missing title or body fields are read through JsonUtils.optString, so the alert is
			// built whether or not the reply has them.
			am.setTitle(JsonUtils.optString(json, "AlertMessageTitle"));
			am.setBody(JsonUtils.optString(json, "AlertMessageBody"));
			session.setAlertMessage(am);
			holder.second = session;
			break;
		}
		return true;
	}
	
	@Override
	protected Pair2<Boolean, String> checkAccount(UserAccount account,
			JSONObject json) {
		// The pair returned by the parent is not used; only the AccountID check below decides the
		// outcome.
		super.checkAccount(account, json);
		Pair2<Boolean, String> pair = new Pair2<Boolean, String>(true, null);
		String accountId = JsonUtils.optString(json, "AccountID");
		// Returns (false, absentError("AccountID")) when it is missing or empty. The account is
		// then neither given a token nor marked as third-party.
		if(TextUtils.isEmpty(accountId)) {
			pair.first = false;
			pair.second = absentError("AccountID");
			return pair;
		}

		// Unlike auto-login, no sign is required or stored. Type 2 and the third-party flag are
		// set together here.
		Token2 loginInfo = new Token2();
		loginInfo.setType(2);
		loginInfo.setUid(accountId);
		loginInfo.setSign(null);
		account.setThirdPartyUser(true);
		account.setLoginInfo(loginInfo);
		return pair;
	}
}
