/*
 * Implements PayApi by posting order_no and bank_no as request 41220. The parsed FastPayResponse,
 * whose pay_state 1 means paid, goes to the handler.
 */
package com.baidu.android.pay.request;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.android.pay.api.ApiRequests;
import com.baidu.android.pay.cache.CacheRequest;
import com.baidu.android.pay.model.FastPayResponse;

/** Queries a card payment's state (41220); the answer is a FastPayResponse with pay_state. */
public class PayQueryTask extends BaseRequester implements PayApi {

    public PayQueryTask(Context context) {
        super(context);
    }

    @Override
    public void query(String orderNo, String bankNo, Handler handler) {
        // Stored first, because BaseRequester sends the answer to whatever handler is set when it
        // arrives.
        this.handler = handler;
        requestManager.download(41220, ApiRequests.post("/wallet/pay/query", "order_no", orderNo, "bank_no", bankNo),
                this);
    }

    @Override
    public void onCacheSuccess(int reqType, CacheRequest task, Object response) {
        sendModel(reqType, response, FastPayResponse.class, new Bundle());
    }
}
