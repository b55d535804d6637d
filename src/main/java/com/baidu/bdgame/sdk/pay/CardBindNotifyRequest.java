/*
 * Sends a card bind's bank order serial, the access token and the option's logo as PayID to the
 * pay URL through the SdkCore singleton. It extends ApiRequest directly, so the body carries only
 * these three keys and none of the base pay order fields.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class CardBindNotifyRequest extends ApiRequest<Void> {

    private String accessToken;
    private BindCardResult bindResult;

    private PayOption<?> payOption;

    private CardBindNotifyRequest(Context context) {
        super(context, ApiConstants.PAY_URL, SdkCore.getInstance());
    }

    public static CardBindNotifyRequest create(Context context, PayOption<?> option, BindCardResult bindResult,
                                               String accessToken) {
        CardBindNotifyRequest request = new CardBindNotifyRequest(context);
        request.setActionType((short) 363);
        request.setEncodingType(2);
        // The option is stored and only read when the body is built, so both it and bindResult
        // must be non-null at that point.
        request.payOption = option;
        request.accessToken = accessToken;
        request.bindResult = bindResult;
        return request;
    }

    @Override
    protected boolean handleResponse(SdkCore api, int errorCode, Pair2<String, Void> response, JSONObject data) {
        // ignore errorCode
        return true;
    }

    @Override
    protected JSONObject buildBody(SdkCore api) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("AccessToken", accessToken);
        data.put("BankOrderSerial", bindResult.getBankOrderSerial());
        data.put("PayID", payOption.getLogo());
        return data;
    }
}
