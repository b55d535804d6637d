/*
 * Builds a request for action type 14 on the shared endpoint with no body of its own. On a zero
 * result code it extracts the ErrorDescList object as the result payload.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;

import org.json.JSONObject;

public class ErrorDescRequest extends ApiRequest<JSONObject> {

    private ErrorDescRequest(Context context, String address, SdkCore core) {
        super(context, address, core);
    }

    private static final short requestType = 14;
    private static final String endpoint = ApiConstants.API_URL;

    public static ErrorDescRequest getChannelId(Context context) {
        ErrorDescRequest req = new ErrorDescRequest(context, endpoint, SdkCore.getInstance());
        req.setEncodingType(0);
        req.setActionType(requestType);
        return req;
    }

    @Override
    protected boolean handleResponse(SdkCore core, int code, Pair2<String, JSONObject> result, JSONObject data) {
        super.handleResponse(core, code, result, data);
        if (code == 0) {
            JSONObject descList = data.optJSONObject("ErrorDescList");
            // A success code without the list counts as a failed response: the message names the
            // missing field and false is returned. Non-zero codes fall through and return true.
            if(descList ==null){
                result.first = absentError("ErrorDescList");
                return false;
            }
            result.first = "ok";
            result.second = descList;
        }
        return true;
    }
}
