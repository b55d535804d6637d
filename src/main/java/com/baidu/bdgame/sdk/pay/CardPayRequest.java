package com.baidu.bdgame.sdk.pay;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays an order with a bound credit card (quick pay). The answer has the same fields as the bind
 * step (CreditCardBindRequest): whether an SMS code must confirm it and the order serials.
 * The action code is not named anywhere in the code; 356 is the free one among the card actions.
 */
public class CardPayRequest extends BasePayRequest<BindCardResult> {

    private String bindId;
    private String orderSerialNo;
    private String counter;
    private String sign;

    private CardPayRequest(Context context, PayOption<?> option, PayOrder payinfo) {
        super(context, option, payinfo);
    }

    public static CardPayRequest create(Context context, PayOption<?> option, PayOrder payinfo) {
        CardPayRequest request = new CardPayRequest(context, option, payinfo);
        request.setActionType((short) 356);
        request.setEncodingType(2);
        request.setCallbackCode(8);
        return request;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public void setOrderSerialNo(String orderSerialNo) {
        this.orderSerialNo = orderSerialNo;
    }

    public void setCounter(String counter) {
        this.counter = counter;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    protected boolean handleResponse(SdkCore api, int errorCode, Pair2<String, BindCardResult> response, JSONObject data) {
        if (errorCode == 0) {
            BindCardResult result = new BindCardResult();
            result.setSmsConfirm(data.optInt("SmsConfirm") != 0);
            result.setCashOrderSerial(data.optString("CashOrderSerial"));
            result.setBankOrderSerial(data.optString("BankOrderSerial"));
            response.second = result;
        }
        return true;
    }

    @Override
    protected JSONObject buildBody(SdkCore api) throws JSONException {
        JSONObject data = super.buildBody(api);
        data.put("BindId", bindId);
        data.put("OrderSerialNo", orderSerialNo);
        data.put("Counter", counter);
        data.put("Sign", sign);
        return data;
    }
}
