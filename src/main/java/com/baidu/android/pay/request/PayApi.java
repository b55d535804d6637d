package com.baidu.android.pay.request;

import android.os.Handler;

/** Asks for the state of a card payment. */
public interface PayApi {
    void query(String orderNo, String bankNo, Handler handler);
}
