/*
 * Builds the request for an activity list and turns the server's JSON reply into an
 * ActivityListResult. The static factory sets the encoding, action type and token. buildBody later
 * sends that token. handleResponse fills the Pair2, putting an error text in first or the parsed
 * result in second.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取活动列表接口.
 */
public class ActivityListRequest extends ApiRequest<ActivityListResult> {

	/**
	 * 创建一个获取活动列表的请求对象.
	 * @param context Context
	 * @param accessToken 用户AccessToken
	 * @return ActivityListRequest
	 */
	public static ActivityListRequest createActivityList(Context context, String accessToken) {
		ActivityListRequest request = new ActivityListRequest(context, ApiConstants.SERVER_URL, SdkCore.getInstance());
		request.setEncodingType(2);
		request.setActionType((short) 308);
		// The token is stored after construction and is read only when buildBody runs, so it has
		// to be set before the request is sent.
		request.accessToken = accessToken;
		return request;
	}

	private ActivityListRequest(Context context, String url, SdkCore sdkCore) {
		super(context, url, sdkCore);
	}
	
	private String accessToken;

	@Override
	protected boolean handleResponse(SdkCore sdkCore, int action,
			Pair2<String, ActivityListResult> failureOrSuccess,
			JSONObject jsonResponse) {
		boolean success = true;
	    // Only action 0 is parsed. For any other action the method returns true and leaves both
	    // slots of the pair unset.
	    if (action == 0) {
	    	ActivityListResult result = new ActivityListResult();
	    	
			String actionTypeParam = JsonUtils.optString(jsonResponse, "ActionType");
			if (TextUtils.isEmpty(actionTypeParam)) {
				failureOrSuccess.first = absentError("ActionType");
				return false;
			}
			
			try {
				int actionType = Integer.parseInt(actionTypeParam);
				// Codes 0 to 3 are kept as they are. Any other number, e.g. 7, becomes 0 rather
				// than failing. A non-numeric value such as "x" makes parseInt throw, and the
				// reply is rejected as a format error.
				switch (actionType) {
				case 0:
				case 1:
				case 2:
				case 3:
					break;
				default:
					// 未知类型, 降级处理
					actionType = 0;
					break;
				}
				result.setActionType(actionType);
			} catch (Exception e) {
				failureOrSuccess.first = formatError("ActionType");
				return false;
			}
			
			// ActionInfo is optional, and when it is empty the result keeps a null action list.
			String actionInfo = JsonUtils.optString(jsonResponse, "ActionInfo");
			if (!TextUtils.isEmpty(actionInfo)) {
				ActionList action2 = ActionList.ofApp(actionInfo);
				result.setActionInfo(action2);
			}
			
			JSONArray activityListArray = jsonResponse.optJSONArray("ActivityList");
			// The list is created even when ActivityList is absent, so the result holds an empty
			// list rather than null.
			List<ActivityInfo> infoList = new ArrayList<ActivityInfo>(2);
			if (activityListArray != null) {
				
				for (int i = 0; i < activityListArray.length(); i++) {
					JSONObject activityInfo = activityListArray.optJSONObject(i);
					// Entries that are not JSON objects are skipped without error.
					if (activityInfo == null) {
						// 非法的类型
						continue;
					}
					String activityName = JsonUtils.optString(activityInfo, "ActivityName");
					// One entry without a name fails the whole reply, while an empty or missing
					// URL is accepted.
					if (TextUtils.isEmpty(activityName)) {
						failureOrSuccess.first = formatError("ActivityName");
						return false;
					}
					String activityUrl = JsonUtils.optString(activityInfo, "ActivityUrl");
					ActivityInfo info = new ActivityInfo();
					info.setName(activityName);
					info.setUrl(activityUrl);
					infoList.add(info);
				}
			}
			result.setActivityList(infoList);
		    failureOrSuccess.second = result;
	    }
	    return success;
	}

	@Override
	protected JSONObject buildBody(SdkCore sdkCore) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("AccessToken", accessToken);
		return body;
	}
}
