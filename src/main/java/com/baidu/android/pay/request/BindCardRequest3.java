/*
 * Binds a card and sets the pay password in one post of type 41225, and answers the handler with
 * BaseRequester's message codes.
 */
package com.baidu.android.pay.request;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.android.pay.api.ApiRequests;
import com.baidu.android.pay.cache.CacheRequest;
import com.baidu.android.pay.model.BaseResponse;
import com.baidu.android.pay.util.PasswordUtil;

/** Binds a card and sets the pay password with it (41225). */
public class BindCardRequest3 extends BaseRequester {

    public BindCardRequest3(Context context) {
        super(context);
    }

    public void requestBindCard(String cardNo, String name, String idCard, String mobile, String smsCode,
            String newPwd, String confirmPwd, String validDate, String cvv2, String channelNo, Handler handler) {
        this.handler = handler;
        // The new and the confirming password each go through PasswordUtil.handlePwdSimple; they
        // are not posted as the caller gave them.
        requestManager.download(41225, ApiRequests.post("/wallet/bind/card_pwd", "card_no", cardNo, "true_name", name,
                "identity_code", idCard, "mobile", mobile, "sms_code", smsCode, "new_pwd",
                PasswordUtil.handlePwdSimple(newPwd), "confirm_pwd", PasswordUtil.handlePwdSimple(confirmPwd),
                "valid_date", validDate, "cvv2", cvv2, "channel_no", channelNo), this);
    }

    @Override
    public void onCacheSuccess(int reqType, CacheRequest task, Object response) {
        // A success carries only the status, parsed as BaseResponse and put under
        // extra_pay_result.
        sendModel(reqType, response, BaseResponse.class, new Bundle());
    }
}
