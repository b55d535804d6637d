package com.baidu.android.pay.request;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.android.pay.api.ApiRequests;
import com.baidu.android.pay.cache.CacheRequest;
import com.baidu.android.pay.model.GetCardInfoResponse;

/** A card number's bank, type and channel (41221); the answer is a GetCardInfoResponse. */
public class BindCardRequest2 extends BaseRequester {

    public BindCardRequest2(Context context) {
        super(context);
    }

    /** bindType: the bind flow; payFrom: "1" transfer, "2" balance charge, "0" other. */
    public void requestBind(String bindType, String cardNo, String accountNo, String payFrom, Handler handler) {
        this.handler = handler;
        requestManager.download(41221, ApiRequests.post("/wallet/bind/card_info", "bind_type", bindType, "card_no",
                cardNo, "account_no", accountNo, "pay_from", payFrom), this);
    }

    @Override
    public void onCacheSuccess(int reqType, CacheRequest task, Object response) {
        sendModel(reqType, response, GetCardInfoResponse.class, new Bundle());
    }
}
