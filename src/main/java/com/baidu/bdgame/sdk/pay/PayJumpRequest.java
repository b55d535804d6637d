/*
 * Requests a jump target for an order with action code 355 and callback code 6, sending the body
 * BasePayRequest builds. The CashOrderSerial and JumpURL from the reply are returned in a
 * PayJumpResult.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class PayJumpRequest extends BasePayRequest<PayJumpResult> {

    private PayJumpRequest(Context context, PayOption<?> option, PayOrder payOrder) {
        super(context, option, payOrder);
    }

    public static PayJumpRequest create(Context context, PayOption<?> option, PayOrder payOrder) {
        PayJumpRequest request = new PayJumpRequest(context, option, payOrder);
        request.setActionType((short) 355);
        request.setEncodingType(2);
        request.setCallbackCode(6);
        return request;
    }

    @Override
    protected boolean handleResponse(SdkCore sdkCore, int resultCode, Pair2<String, PayJumpResult> pair2, JSONObject resp) {

        // Only resultCode 0 is parsed; anything else returns true with no result.
        if (resultCode != 0) {
            return true;
        }

        // Both fields are required. The serial is checked first, so it names the error when both
        // are missing.
        String cashOrderSerial = JsonUtils.optString(resp, "CashOrderSerial");
        if (TextUtils.isEmpty(cashOrderSerial)) {
            pair2.first = absentError("CashOrderSerial");
            return false;
        }

        String ref = JsonUtils.optString(resp, "JumpURL");
        if (TextUtils.isEmpty(ref)) {
            pair2.first = absentError("JumpURL");
            return false;
        }

        PayJumpResult result = new PayJumpResult();
        result.setCashOrderSerial(cashOrderSerial);
        result.setJumpUrl(ref);

        pair2.second = result;

        return true;
    }
}
