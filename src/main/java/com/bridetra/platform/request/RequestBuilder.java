package com.bridetra.platform.request;

import com.bridetra.platform.DkProtocolKeys;
import com.bridetra.platform.DkSdkManager;
import com.bridetra.platform.bean.SynLoginUserInfo;
import com.bridetra.platform.util.SdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON the DK layer sends: the answers to the game's callbacks and the request bodies
 * for the DK servers.
 */
public class RequestBuilder {

	private static final RequestBuilder INSTANCE = new RequestBuilder();

	private RequestBuilder() {
	}

	public static RequestBuilder getInstance() {
		return INSTANCE;
	}

	/** The callback answer: state_code plus the user's name, id and session when given. */
	public String buildCallbackResult(int stateCode, String userName, String userId, String sessionId) {
		JSONObject json = new JSONObject();
		try {
			json.put(DkProtocolKeys.FUNCTION_STATE_CODE, stateCode);
			json.putOpt(DkProtocolKeys.USER_NAME, userName);
			json.putOpt(DkProtocolKeys.USER_ID, userId);
			json.putOpt(DkProtocolKeys.USER_SESSIONID, sessionId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/** The DK session token of the logged-in user, or "" when none. */
	public String getToken() {
		SynLoginUserInfo info = DkSdkManager.getLoginUserInfo();
		return info == null || info.getDktoken() == null ? "" : info.getDktoken();
	}

	/** Body of the DK login that follows the platform login. */
	public String buildSyncLoginParams(String platformUid, String userName, int loginType) {
		return object("uid", platformUid, "username", userName, "logintype", loginType).toString();
	}

	public String buildStatisticsParams(String event, String entryCode, String appId) {
		return object("event", event, "entry", entryCode, "appid", appId, "token", getToken()).toString();
	}

	/** The account centre's data for the account type (1, 2 or 3). */
	public String buildAccountRequest(int accountType, String token, String sessionKey) {
		return object("accounttype", accountType, "token", token, "sessionkey", sessionKey).toString();
	}

	public String buildRealNameAuthRequest(String name, String idNumber) {
		return object("token", getToken(), "name", name, "idnumber", idNumber).toString();
	}

	/** What the helper app is asked to do: the prize, draw or mall request (type, id, key, title). */
	public String buildDrawParams(int type, String id, String key, String title, int flag) {
		return object("type", type, "id", id, "key", key, "title", title, "flag", flag, "token", getToken()).toString();
	}

	public String buildPointMallRequest() {
		return object("token", getToken(), "appid", DkSdkManager.getInstance().getAppId()).toString();
	}

	public String buildGiftParams(String link) {
		return object("token", getToken(), "link", link).toString();
	}

	public String buildActivityParams(String link) {
		return object("token", getToken(), "link", link).toString();
	}

	public String buildGainMessageParams(String lastId, String count, String type, String source) {
		return object("token", getToken(), "lastId", lastId, "count", count, "type", type, "source", source).toString();
	}

	public String buildMarkReadParams(String messageId, String type) {
		return object("token", getToken(), "id", messageId, "type", type).toString();
	}

	public String buildRewardParams(String messageId, String code, int type, String link) {
		return object("token", getToken(), "id", messageId, "code", code, "type", type, "link", link).toString();
	}

	public String buildSubmitQuestion(String typeId, String question, String phone, String userType) {
		return object("token", getToken(), "typeid", typeId, "question", question, "phone", phone, "usertype", userType).toString();
	}

	public String buildIntegralDescRequest(String token) {
		return object("token", token).toString();
	}

	public String buildVoucherDescRequest(String token) {
		return object("token", token).toString();
	}

	public String buildPointHistoryRequest(String page, String token) {
		return object("page", page, "token", token).toString();
	}

	public String buildPropsListRequest(String token) {
		return object("token", token).toString();
	}

	public String buildBoxItemParams(String page, String token) {
		return object("page", page, "token", token).toString();
	}

	public String buildIntegralParams(String token, String appName, String packageName) {
		return object("token", token, "appname", appName, "packagename", packageName).toString();
	}

	public String buildVoucherListParams(String page, String token) {
		return object("page", page, "token", token).toString();
	}

	public String buildChargeCardListParams(String page, String token) {
		return object("page", page, "token", token).toString();
	}

	public String buildPrizeCardListParams(String page, String token) {
		return object("page", page, "token", token).toString();
	}

	/** Body of the splash logo request. */
	public String buildScreenshotParams() {
		return object("appid", DkSdkManager.getInstance().getAppId(), "channel", SdkUtils.getChannelId()).toString();
	}

	/** Body of the ad request. */
	public String buildAdvertisingParams() {
		return object("appid", DkSdkManager.getInstance().getAppId(), "channel", SdkUtils.getChannelId()).toString();
	}

	/** A JSON object from name/value pairs; null values are left out. */
	static JSONObject object(Object... pairs) {
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i + 1 < pairs.length; i += 2) {
				json.putOpt((String) pairs[i], pairs[i + 1]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
