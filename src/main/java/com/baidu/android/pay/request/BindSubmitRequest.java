package com.baidu.android.pay.request;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.android.pay.api.ApiRequests;
import com.baidu.android.pay.cache.CacheRequest;
import com.baidu.android.pay.model.CheckCardInfoResponse;

/**
 * Sends a new card's details: send asks for the SMS code (41223), submit checks the card
 * (41224); both answer with a CheckCardInfoResponse. Both callers' chains hand the fields in the
 * same order: card number, card type, CVV2, expiry, name, mobile, id number, channel, "bind
 * without paying", bind flag, order number, merchant number, amount and balance deposit.
 */
public class BindSubmitRequest extends BaseRequester {

    public BindSubmitRequest(Context context) {
        super(context);
    }

    public void send(String cardNo, String cardType, String cvv2, String validDate, String name, String mobile,
            String idCard, String channelNo, String withoutPay, String bindFlag, String orderNo, String spNo,
            String amount, String depositAmount, Handler handler) {
        post(41223, "/wallet/bind/sms", handler, cardNo, cardType, cvv2, validDate, name, mobile, idCard, channelNo,
                withoutPay, bindFlag, orderNo, spNo, amount, depositAmount);
    }

    public void submit(String cardNo, String cardType, String cvv2, String validDate, String name, String mobile,
            String idCard, String channelNo, String withoutPay, String bindFlag, String orderNo, String spNo,
            String amount, String depositAmount, Handler handler) {
        post(41224, "/wallet/bind/check", handler, cardNo, cardType, cvv2, validDate, name, mobile, idCard, channelNo,
                withoutPay, bindFlag, orderNo, spNo, amount, depositAmount);
    }

    private void post(int type, String path, Handler handler, String... v) {
        this.handler = handler;
        requestManager.download(type, ApiRequests.post(path, "card_no", v[0], "card_type", v[1], "cvv2", v[2],
                "valid_date", v[3], "true_name", v[4], "mobile", v[5], "identity_code", v[6], "channel_no", v[7],
                "without_pay", v[8], "bind_flag", v[9], "order_no", v[10], "sp_no", v[11], "amount", v[12],
                "deposit_amount", v[13]), this);
    }

    @Override
    public void onCacheSuccess(int reqType, CacheRequest task, Object response) {
        sendModel(reqType, response, CheckCardInfoResponse.class, new Bundle());
    }
}
