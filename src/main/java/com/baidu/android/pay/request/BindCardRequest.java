/*
 * Posts card binds through the shared CacheManager and reports each outcome to the caller's
 * handler. Each method stores the handler before it starts the download and passes its own request
 * type, which comes back as arg1 so the handler can tell a bind (41222) from a completion (41226).
 * A success is parsed only as BaseResponse, so the handler gets a status but no card data.
 * Failures take BaseRequester's shared error mapping.
 */
package com.baidu.android.pay.request;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.android.pay.api.ApiRequests;
import com.baidu.android.pay.cache.CacheRequest;
import com.baidu.android.pay.model.BaseResponse;

/** Binds a card (41222), or completes a bound card's missing items (41226), without paying. */
public class BindCardRequest extends BaseRequester {

    public BindCardRequest(Context context) {
        super(context);
    }

    /** Completes a bound card. */
    public void bindCard(String cardNo, String bankName, String name, String idType, String idCard,
            String validDate, String cvv2, String mobile, String smsCode, String signToken, Handler handler) {
        // Set before download so the answer goes to this caller. A later call on the same object
        // replaces it for any answer still pending.
        this.handler = handler;
        requestManager.download(41226, ApiRequests.post("/wallet/bind/complete", "card_no", cardNo, "bank_name",
                bankName, "true_name", name, "identity_type", idType, "identity_code", idCard, "valid_date",
                validDate, "cvv2", cvv2, "mobile", mobile, "sms_code", smsCode, "sign", signToken), this);
    }

    /** Binds a new card. */
    public void send(String cardNo, String name, String idCard, String mobile, String smsCode, String checkKey,
            String sign, String validDate, String cvv2, String channelNo, Handler handler) {
        this.handler = handler;
        requestManager.download(41222, ApiRequests.post("/wallet/bind/card", "card_no", cardNo, "true_name", name,
                "identity_code", idCard, "mobile", mobile, "sms_code", smsCode, "check_key", checkKey, "sign", sign,
                "valid_date", validDate, "cvv2", cvv2, "channel_no", channelNo), this);
    }

    @Override
    public void onCacheSuccess(int reqType, CacheRequest task, Object response) {
        // Both request types parse the same way; the reply carries only a status.
        sendModel(reqType, response, BaseResponse.class, new Bundle());
    }
}
