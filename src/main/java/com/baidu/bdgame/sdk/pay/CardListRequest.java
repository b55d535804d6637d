/*
 * Fetches the bound cards for one payment option and turns each entry into a CreditCardInfo. The
 * body carries only the access token and the option's logo as PayID, not the base pay fields.
 * Parsing is all-or-nothing: the first bad entry discards the whole list.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardListRequest extends ApiRequest<List<CreditCardInfo>> {

    private String accessToken;
    private String payId;

    private CardListRequest(Context context) {
        super(context, ApiConstants.PAY_URL, SdkCore.getInstance());
    }

    public static CardListRequest create(Context context, PayOption<?> option, String accessToken) {
        CardListRequest request = new CardListRequest(context);
        request.setActionType((short) 357);
        request.setEncodingType(2);

        // Only the logo is copied at creation; the option itself is not kept.
        request.payId = option.getLogo();
        request.accessToken = accessToken;
        return request;
    }

    @Override
    protected boolean handleResponse(SdkCore api, int errorCode, Pair2<String, List<CreditCardInfo>> response, JSONObject data) {
        // A non-zero code returns true and leaves the list unset in the response.
        if (errorCode == 0) {
            List<CreditCardInfo> cards = new ArrayList<CreditCardInfo>();

            JSONArray list = data.optJSONArray("CardList");
            // A missing CardList array yields an empty list rather than a failure.
            if (list != null) {
                for (int i = 0; i < list.length(); ++i) {
                    JSONObject obj;
                    try {
                        // An entry that is not a JSON object fails the whole parse with the format
                        // error.
                        obj = list.getJSONObject(i);
                    } catch (JSONException e) {
                        response.first = formatError("CardList");
                        return false;
                    }

                    // Each of the three fields must be non-empty, checked in this order. For
                    // example, with two entries where the second lacks CardName, the method
                    // returns false with the absent error for CardName and stores no list.
                    String bindId = obj.optString("BindId");
                    if (TextUtils.isEmpty(bindId)) {
                        response.first = absentError("BindId");
                        return false;
                    }
                    String cardLast = obj.optString("CardLast");
                    if (TextUtils.isEmpty(cardLast)) {
                        response.first = absentError("CardLast");
                        return false;
                    }
                    String cardName = obj.optString("CardName");
                    if (TextUtils.isEmpty(cardName)) {
                        response.first = absentError("CardName");
                        return false;
                    }

                    CreditCardInfo card = new CreditCardInfo();
                    card.setBindId(bindId);
                    card.setBankName(cardLast);
                    card.setCardNo(cardName);
                    cards.add(card);
                }
            }

            // This is reached only after every entry has parsed, so callers never see a partial
            // list.
            response.second = cards;
        }
        return true;
    }

    @Override
    protected JSONObject buildBody(SdkCore api) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("AccessToken", accessToken);
        data.put("PayID", payId);
        return data;
    }
}
