/*
 * Asks the pay URL to remove one bound card, identified by its bind id, for the given option and
 * access token. The reply is not examined: handleResponse returns true for every error code and
 * sets nothing.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class CardUnbindRequest extends ApiRequest<Void> {

    private String accessToken;
    private CreditCardInfo card;

    private PayOption<?> payOption;

    private CardUnbindRequest(Context context) {
        super(context, ApiConstants.PAY_URL, SdkCore.getInstance());
    }

    public static CardUnbindRequest create(Context context, PayOption<?> option, CreditCardInfo card, String accessToken) {
        CardUnbindRequest request = new CardUnbindRequest(context);
        request.setActionType((short) 364);
        request.setEncodingType(2);
        request.payOption = option;
        request.accessToken = accessToken;
        request.card = card;
        return request;
    }

    @Override
    protected boolean handleResponse(SdkCore api, int errorCode, Pair2<String, Void> response, JSONObject data) {
        return true;
    }

    @Override
    protected JSONObject buildBody(SdkCore api) throws JSONException {
        // Builds a fresh body with only these three keys rather than the base pay body, so the
        // option and card must be non-null here.
        JSONObject data = new JSONObject();
        data.put("AccessToken", accessToken);
        data.put("PayID", payOption.getLogo());
        data.put("BindId", card.getBindId());
        return data;
    }
}
