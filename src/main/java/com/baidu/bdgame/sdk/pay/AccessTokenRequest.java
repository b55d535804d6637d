/*
 * Sends a caller-supplied token to the shared API endpoint as action type 15. create configures
 * the request, buildBody wraps the token in a one-field JSON body, and handleResponse marks a zero
 * result code as "ok".
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenRequest extends ApiRequest<Void> {

    private AccessTokenRequest(Context context, String address, SdkCore core) {
        super(context, address, core);
    }

    private static final short requestType = 15;
    private static final String endpoint = ApiConstants.API_URL;

    private String accessToken;

    public static AccessTokenRequest create(Context context, String data) {
        AccessTokenRequest req = new AccessTokenRequest(context, endpoint, SdkCore.getInstance());
        req.setEncodingType(2);
        req.setActionType(requestType);
        // Kept so buildBody can read it when the request is sent. A null token leaves the
        // AccessToken key out, because JSONObject.put with a null value removes the key.
        req.accessToken = data;
        return req;
    }

    @Override
    protected JSONObject buildBody(SdkCore core) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("AccessToken", accessToken);
        return result;
    }

    @Override
    protected boolean handleResponse(SdkCore core, int code, Pair2<String, Void> result, JSONObject data) {
        super.handleResponse(core, code, result, data);
        if (code == 0) {
            result.first = "ok";
        }
        return true;
    }
}
