/*
 * Sends the bank-card binding confirmation with action code 359 and callback code 8, adding the
 * card's BindId to the body from BasePayRequest. The reply must carry SmsConfirm, CashOrderSerial
 * and BankOrderSerial, which are parsed into a BindCardResult.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定银行卡提交请求
 */
public class BindCardConfirmRequest extends BasePayRequest<BindCardResult> {

    /**
     * Set only by create; buildBody reads just its bind id.
     */
    private CreditCardInfo creditCard;

    private BindCardConfirmRequest(Context context, PayOption<?> option, PayOrder payOrder) {
        super(context, option, payOrder);
    }

    public static BindCardConfirmRequest create(Context context,CreditCardInfo creditCard, PayOption<?>option, PayOrder payOrder) {
        BindCardConfirmRequest request = new BindCardConfirmRequest(context, option, payOrder);
        request.setActionType((short) 359);
        request.setEncodingType(2);
        request.setCreditCard(creditCard);
        request.setCallbackCode(8);
        return request;
    }


    private void setCreditCard(CreditCardInfo creditCard) {
        this.creditCard = creditCard;
    }

    @Override
    protected JSONObject buildBody(SdkCore sdkCore) throws JSONException {
        JSONObject object = super.buildBody(sdkCore);
        // A null card is only logged, so the request still goes out without BindId.
        if (this.creditCard == null) {
            Logger.logInfo(BindCardConfirmRequest.class.getSimpleName(), "credit card null");
        } else {
            object.put("BindId", creditCard.getBindId());
        }
        return object;
    }

    @Override
    protected boolean handleResponse(SdkCore sdkCore, int resultCode,
                                     Pair2<String, BindCardResult> pair2, JSONObject resp) {

        if (resultCode != 0) {
            return true;
        }


        BindCardResult result = new BindCardResult();

        // org.json optString returns an empty string for a missing key, so the isEmpty check
        // catches absence.
        String smsConfirm = resp.optString("SmsConfirm");
        if (TextUtils.isEmpty(smsConfirm)) {
            pair2.first = absentError("SmsConfirm");
            return false;
        }

        try {
            // Any nonzero integer sets the flag true: "0" gives false, "1" gives true, and text
            // such as "yes" is a format error.
            result.setSmsConfirm(Integer.parseInt(smsConfirm) != 0);
        } catch (Exception e) {
            pair2.first = formatError("SmsConfirm");
            return false;
        }

        // Fields are checked in order, so the first missing one names the error and later ones are
        // not read.
        String cashOrderSerial = resp.optString("CashOrderSerial");

        if (TextUtils.isEmpty(cashOrderSerial)) {
            pair2.first = absentError("CashOrderSerial");
            return false;
        }

        result.setCashOrderSerial(cashOrderSerial);
        String bankOrderSerial = resp.optString("BankOrderSerial");
        if (TextUtils.isEmpty(bankOrderSerial)) {
            pair2.first = absentError("BankOrderSerial");
            return false;
        }

        result.setBankOrderSerial(bankOrderSerial);

        pair2.second = result;

        return true;
    }
}
