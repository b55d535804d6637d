/*
 * Requests an SMS number and message content (action 12, encoding type 2) for an access token.
 * buildBody sends only the token. handleResponse validates SMSNumber and SMSContent and returns
 * them as an SmsMessage in the result pair, with "ok" marking success.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsCodeRequest extends ApiRequest<SmsMessage> {

    private static final short COMMAND_CODE = 12;
    private static final String SERVICE_PATH = ApiConstants.BASE_URL;

    private SmsCodeRequest(Context context, String baseUrl, SdkCore sdkCore) {
        super(context, baseUrl, sdkCore);
    }

    /**
     * The token is stored unchecked; a null token is dropped from the body by JSONObject.put.
     */
    public static SmsCodeRequest createSmsRequest(Context context, String accessToken) {
        SmsCodeRequest request = new SmsCodeRequest(context, SERVICE_PATH, SdkCore.getInstance());
        request.setEncodingType(2);
        request.setActionType(COMMAND_CODE);
        request.accessToken = accessToken;
        return request;
    }

    private String accessToken;

    @Override
    protected JSONObject buildBody(SdkCore sdkCore) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("AccessToken", accessToken);
        return obj;
    }

    @Override
    protected boolean handleResponse(SdkCore sdkCore, int respCode, Pair2<String, SmsMessage> result, JSONObject data) {
        // The base outcome is ignored; for a non-zero code the result stays untouched and true is
        // returned.
        super.handleResponse(sdkCore, respCode, result, data);
        if(respCode == 0) {
            String phoneNo = JsonUtils.optString(data, "SMSNumber");
            // A missing SMSNumber fails with absentError before SMSContent is read, and no message
            // is stored.
            if(TextUtils.isEmpty(phoneNo)) {
                result.first = absentError("SMSNumber");
                return false;
            }
            String smsBody = JsonUtils.optString(data, "SMSContent");
            if(TextUtils.isEmpty(smsBody)) {
                result.first = absentError("SMSContent");
                return false;
            }
            SmsMessage message = new SmsMessage();
            message.setPhoneNo(phoneNo);
            message.setContent(smsBody);
            // Both fields are present at this point, so the message is complete.
            result.first = "ok";
            result.second = message;
        }
        return true;
    }

}
