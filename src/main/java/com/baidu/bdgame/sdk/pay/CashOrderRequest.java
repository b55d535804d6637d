/*
 * Requests a cash order as a BasePayRequest. On success it returns a CashOrderInfo built from the
 * CashOrderSerial and Parameter fields of the JSON reply.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class CashOrderRequest extends BasePayRequest<CashOrderInfo> {

    private CashOrderRequest(Context context, PayOption<?> resultData, PayOrder payOrder) {
        super(context, resultData, payOrder);
    }

    /**
     * Construction goes through create, so every request gets action type 352, encoding type 2 and
     * callback code 4.
     */
    public static CashOrderRequest create(Context context, PayOption<?> resultData, PayOrder payOrder) {
        CashOrderRequest request = new CashOrderRequest(context, resultData, payOrder);

        request.setActionType((short) 352);
        request.setEncodingType(0x02);
        request.setCallbackCode(0x04);

        return request;
    }

    @Override
    protected boolean handleResponse(SdkCore sdk, int resultCode, Pair2<String, CashOrderInfo> resultStatus, JSONObject content) {
        // A non-zero result code returns true and leaves the result value unset.
        if (resultCode == 0) {
            String parameter = JsonUtils.optString(content, "CashOrderSerial");
            // A missing or empty field sets an absent-field error naming that key and returns
            // false. CashOrderSerial is checked first, so when both are missing only its error is
            // reported.
            if (TextUtils.isEmpty(parameter)) {
                resultStatus.first = absentError("CashOrderSerial");
                return false;
            }

            String orderSerial = JsonUtils.optString(content, "Parameter");
            if (TextUtils.isEmpty(orderSerial)) {
                resultStatus.first = absentError("Parameter");
                return false;
            }

            CashOrderInfo cashOrderInfo = new CashOrderInfo();
            cashOrderInfo.setParameter(parameter);
            cashOrderInfo.setOrderSerial(orderSerial);

            resultStatus.second = cashOrderInfo;
        }

        return true;
    }

}
