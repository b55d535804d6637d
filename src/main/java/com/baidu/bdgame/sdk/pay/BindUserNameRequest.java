/*
 * Builds account requests that carry an access token and a user name, with action 21 from create
 * and action 38 from createUnbind. The two factories differ only in that action code. The reply is
 * reduced to a success marker.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class BindUserNameRequest extends ApiRequest<Void> {

	private String accessToken;
	private String bindUserName;

	private BindUserNameRequest(Context context) {
		super(context, ApiConstants.ACCOUNT_URL, SdkCore.getInstance());
	}
	
	public static BindUserNameRequest create(Context c, String accessToken, String bindUserName) {
		BindUserNameRequest request = new BindUserNameRequest(c);
		request.setActionType((short) 21);
		request.setEncodingType(2);
		
		request.accessToken = accessToken;
		request.bindUserName = bindUserName;
		
		return request;
	}
	
	/**
	 * Same body as create; only the action code differs.
	 */
	public static BindUserNameRequest createUnbind(Context c, String accessToken, String bindUserName) {
		BindUserNameRequest request = new BindUserNameRequest(c);
		request.setActionType((short) 38);
		request.setEncodingType(2);
		
		request.accessToken = accessToken;
		request.bindUserName = bindUserName;
		
		return request;
	}
	
	@Override
	protected boolean handleResponse(SdkCore core, int code, Pair2<String, Void> holder, JSONObject json) {
		super.handleResponse(core, code, holder, json);
		// Marks success with "ok" only for code 0; any other code leaves holder as the parent set
		// it. Returns true for every code.
		if(code == 0) {
			holder.first = "ok";
		}
		return true;
	}
	
	@Override
	protected JSONObject buildBody(SdkCore coreData) throws JSONException {
		// Both values go into the body even if null; JSONObject.put with a null value removes the
		// key.
		JSONObject json = new JSONObject();
		json.put("AccessToken", accessToken);
		json.put("BindUserName", bindUserName);
		return json;
	}

}
