/*
 * Creates a platform order with action code 369 and callback code 0, passing no PayOption. The
 * reply must hold only a CashOrderSerial, which is wrapped in a CashOrderResult.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建平台订单
 */
public class CashOrderRequest3 extends BasePayRequest<CashOrderResult> {

    private CashOrderRequest3(Context context, PayOption<?> option, PayOrder payOrder) {
        super(context, option, payOrder);
    }

    public static CashOrderRequest3 create(Context context, PayOrder payOrder) {
        CashOrderRequest3 request = new CashOrderRequest3(context, null, payOrder);
        request.setActionType((short) 369);
        request.setEncodingType(2);
        request.setCallbackCode(0);
        return request;
    }

    @Override
    protected boolean handleResponse(SdkCore sdkCore, int resultCode,
                                     Pair2<String, CashOrderResult> pair2, JSONObject resp) {

        // A nonzero result returns true with no result; only resultCode 0 is parsed.
        if (resultCode != 0) {
            return true;
        }

        String cashOrderSerial = JsonUtils.optString(resp, "CashOrderSerial");
        // An empty or missing serial fails with an absent-field error in pair2.first.
        if (TextUtils.isEmpty(cashOrderSerial)) {
            pair2.first = absentError("CashOrderSerial");
            return false;
        }

        CashOrderResult cashOrderResult = new CashOrderResult();
        cashOrderResult.setCashOrderSerial(cashOrderSerial);

        pair2.second = cashOrderResult;

        return true;
    }

    @Override
    protected JSONObject buildBody(SdkCore sdkCore) throws JSONException {

        // Extends the base body with two fixed fields; CpRate is always sent as the string "0".
        JSONObject body = super.buildBody(sdkCore);
        // 合并支付
        body.put("MergePayment", "");
        body.put("CpRate","0");

        return body;
    }
}
