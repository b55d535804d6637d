/*
 * Sends card number, expiry, CVV2 and mobile phone on top of the base pay body to start a card
 * bind, and turns a successful reply into a BindCardResult. The caller obtains it from create and
 * fills the four fields through the setters before the base class builds the body and hands the
 * reply to handleResponse.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditCardBindRequest extends BasePayRequest<BindCardResult> {

    private String cardNo;
    private String validThru;
    private String cvv2;
    private String mobilePhone;

    private CreditCardBindRequest(Context context, PayOption<?> option, PayOrder payinfo) {
        super(context, option, payinfo);
    }

    public static CreditCardBindRequest create(Context context, PayOption<?> option, PayOrder payinfo) {
        CreditCardBindRequest request = new CreditCardBindRequest(context, option, payinfo);
        request.setActionType((short) 358);
        request.setEncodingType(2);
        request.setCallbackCode(8);

        return request;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setValidThru(String validThru) {
        this.validThru = validThru;
    }

    public void setCvv2(String cvv2) {
        this.cvv2 = cvv2;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    @Override
    protected boolean handleResponse(SdkCore api, int errorCode, Pair2<String, BindCardResult> response, JSONObject data) {

        // A non-zero code returns true with no result. Code 0 requires all three fields, checked
        // in order, and the first absent or unparsable one fails with its error text.
        if (errorCode == 0) {
            BindCardResult result = new BindCardResult();

            String sms = data.optString("SmsConfirm");
            if (TextUtils.isEmpty(sms)) {
                response.first = absentError("SmsConfirm");
                return false;
            }
            try {
                // Any integer other than 0 means confirmation is needed: "1" gives true, "0" gives
                // false, and "yes" throws and yields the format error.
                result.setSmsConfirm(Integer.parseInt(sms) != 0);
            } catch (Exception e) {
                response.first = formatError("SmsConfirm");
                return false;
            }

            String cashOrder = data.optString("CashOrderSerial");
            if (TextUtils.isEmpty(cashOrder)) {
                response.first = absentError("CashOrderSerial");
                return false;
            }
            result.setCashOrderSerial(cashOrder);

            String bankOrder = data.optString("BankOrderSerial");
            if (TextUtils.isEmpty(bankOrder)) {
                response.first = absentError("BankOrderSerial");
                return false;
            }
            result.setBankOrderSerial(bankOrder);

            response.second = result;
        }

        return true;
    }

    @Override
    protected JSONObject buildBody(SdkCore api) throws JSONException {
        // A setter that was never called leaves null, and JSONObject.put with a null value removes
        // the key instead of storing it.
        JSONObject data = super.buildBody(api);
        data.put("CardNo", cardNo);
        data.put("ValidThru", validThru);
        data.put("Cvv2", cvv2);
        data.put("MobilePhone", mobilePhone);
        return data;
    }
}
