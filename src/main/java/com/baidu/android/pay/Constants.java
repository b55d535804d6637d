package com.baidu.android.pay;

/** The wallet's shared names: the broadcast that closes its screens and the result states. */
public interface Constants {
    String ACTION_EXIT = "com.baidu.android.pay.EXIT";
    String ACTION_BACK = "com.baidu.android.pay.BACK";

    int PAY_SUCCESS = 0;
    int PAY_SUBMITTED = 1;
    int PAY_CANCEL = 2;
    int PAY_UNSUPPORTED = 3;
}
