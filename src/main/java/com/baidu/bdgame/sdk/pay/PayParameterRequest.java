/*
 * Fetches the parameter string for paying an order, using callback code 5 and the body
 * BasePayRequest builds. It returns the parameter with the CashOrderSerial in a
 * PayParameterResult.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 支付所需的参数
 */
public class PayParameterRequest extends BasePayRequest<PayParameterResult> {

    private PayParameterRequest(Context context, PayOption<?> option, PayOrder payOrder) {
        super(context, option, payOrder);
    }

    public static PayParameterRequest create(Context context, PayOption<?> option, PayOrder payOrder) {
        PayParameterRequest request = new PayParameterRequest(context, option, payOrder);
        // Action code written in hex, unlike the decimal codes of the sibling requests.
        request.setActionType((short) 0x016F);
        request.setEncodingType(2);
        request.setCallbackCode(5);
        return request;
    }

    @Override
    protected boolean handleResponse(SdkCore sdkCore, int resultCode, Pair2<String, PayParameterResult> pair2, JSONObject resp) {

        // A nonzero result returns true with no result. For resultCode 0, a missing
        // CashOrderSerial or Parameter fails with an absent-field error, the serial being checked
        // first.
        if (resultCode != 0) {
            return true;
        }

        String cashOrderSerial = JsonUtils.optString(resp, "CashOrderSerial");
        if (TextUtils.isEmpty(cashOrderSerial)) {
            pair2.first = absentError("CashOrderSerial");
            return false;
        }

        String parameter = JsonUtils.optString(resp, "Parameter");
        if (TextUtils.isEmpty(parameter)) {
            pair2.first = absentError("Parameter");
            return false;
        }

        PayParameterResult result = new PayParameterResult();
        result.setCashOrderSerial(cashOrderSerial);
        result.setParameter(parameter);
        pair2.second = result;
        return true;
    }
}
