package com.baidu.android.pay.request;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.android.pay.api.ApiRequests;
import com.baidu.android.pay.cache.CacheRequest;
import com.baidu.android.pay.cache.exception.CacheException;
import com.baidu.android.pay.model.CheckCardInfoResponse;

/**
 * Sends a new card's details: send asks for the SMS code (41223), submit checks the card
 * (41224); both answer with a CheckCardInfoResponse. The callers fill the 14 fields in the
 * order of their own step, so they go to the server by position (f1..f14).
 */
public class BindSubmitRequest extends BaseRequester {

    public BindSubmitRequest(Context context) {
        super(context);
    }

    public void send(String cardType, String cardNo, String name, String idCard, String mobile, String validDate,
            String cvv2, String payType, String chargeSrc, String needDiscount, String couponNum, String spNo,
            String pcode, String merchantName, Handler handler) {
        this.handler = handler;
        requestManager.download(41223, ApiRequests.post("/wallet/bind/sms", "card_type", cardType, "card_no", cardNo,
                "true_name", name, "identity_code", idCard, "mobile", mobile, "valid_date", validDate, "cvv2", cvv2,
                "pay_type", payType, "charge_src", chargeSrc, "need_discount", needDiscount, "coupon_num", couponNum,
                "sp_no", spNo, "pcode", pcode, "merchant_name", merchantName), this);
    }

    public void submit(String f1, String f2, String f3, String f4, String f5, String f6, String f7, String f8,
            String f9, String f10, String f11, String f12, String f13, String f14, Handler handler) {
        this.handler = handler;
        requestManager.download(41224, ApiRequests.post("/wallet/bind/check", "f1", f1, "f2", f2, "f3", f3, "f4", f4,
                "f5", f5, "f6", f6, "f7", f7, "f8", f8, "f9", f9, "f10", f10, "f11", f11, "f12", f12, "f13", f13,
                "f14", f14), this);
    }

    @Override
    public void onCacheFailed(int reqType, CacheRequest task, CacheException error) {
        sendError(reqType, task, error);
    }

    @Override
    public void onCacheSuccess(int reqType, CacheRequest task, Object response) {
        sendModel(reqType, response, CheckCardInfoResponse.class, new Bundle());
    }
}
