/*
 * Submits a recharge card number and password as a payment on top of the base pay body, and reads
 * back the cash order serial. create takes the bank id from the option's config name. The card
 * setters must be called before the body is built, or those keys are left out.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeCardPayRequest extends BasePayRequest<StringResult> {

    private String bankId;
    private String cardNo;
    private String cardPwd;

    private RechargeCardPayRequest(Context context, PayOption<?> option, PayOrder payinfo) {
        super(context, option, payinfo);
    }

    public static RechargeCardPayRequest create(Context context, PayOption<RechargeCardConfig> option, PayOrder payinfo) {
        RechargeCardPayRequest request = new RechargeCardPayRequest(context, option, payinfo);
        request.setActionType((short) 361);
        request.setEncodingType(2);
        // Read once here, so later changes to the option data are not seen.
        request.bankId = option.getData().getName();
        request.setCallbackCode(3);
        return request;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardPwd(String cardPwd) {
        this.cardPwd = cardPwd;
    }


    @Override
    protected JSONObject buildBody(SdkCore api) throws JSONException {
        JSONObject data = super.buildBody(api);
        data.put("BankId", bankId);
        data.put("CardNo", cardNo);
        data.put("CardPwd", cardPwd);
        return data;
    }

    @Override
    protected boolean handleResponse(SdkCore api, int errorCode, Pair2<String, StringResult> response, JSONObject data) {
        // On code 0, a missing or empty CashOrderSerial fails the parse with the absent error.
        // Other codes return true with no result.
        if (errorCode == 0) {
            String serial = JsonUtils.optString(data, "CashOrderSerial");
            if (TextUtils.isEmpty(serial)) {
                response.first = absentError("CashOrderSerial");
                return false;
            }

            StringResult result = new StringResult();
            result.setValue(serial);
            response.second = result;
        }
        return true;
    }
}
