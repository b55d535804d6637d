/*
 * Sends the confirm step of a card bind. The body is the base pay body plus the access token, both
 * order serials from an earlier BindCardResult, and the validation code.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class CardBindConfirmRequest extends BasePayRequest<Void> {

    private String accessToken;
    private BindCardResult bindResult;
    private String validateCode;

    private CardBindConfirmRequest(Context context, PayOption<?> option, PayOrder payinfo) {
        super(context, option, payinfo);
    }

    public static CardBindConfirmRequest create(Context context, PayOption<?> option, PayOrder payinfo,
                                                BindCardResult bindResult, String accessToken, String validateCode) {
        CardBindConfirmRequest request = new CardBindConfirmRequest(context, option, payinfo);
        request.setActionType((short) 360);
        request.setEncodingType(2);
        request.validateCode = validateCode;
        request.accessToken = accessToken;
        // bindResult must be non-null by the time buildBody runs, because both serials are read
        // from it there.
        request.bindResult = bindResult;
        request.setCallbackCode(0);
        return request;
    }

    @Override
    protected boolean handleResponse(SdkCore api, int errorCode, Pair2<String, Void> response, JSONObject data) {
        // Returns true for every error code. Only code 0 writes "ok" into the first slot, and the
        // second slot stays empty because the result type is Void.
        boolean success = errorCode == 0;
        if (success) {
            response.first = "ok";
        }
        return true;
    }

    @Override
    protected JSONObject buildBody(SdkCore api) throws JSONException {
        JSONObject data = super.buildBody(api);
        data.put("AccessToken", accessToken);
        data.put("BankOrderSerial", bindResult.getBankOrderSerial());
        data.put("CashOrderSerial", bindResult.getCashOrderSerial());
        data.put("ValidateCode", validateCode);
        return data;
    }
}
