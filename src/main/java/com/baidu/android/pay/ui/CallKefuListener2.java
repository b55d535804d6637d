package com.baidu.android.pay.ui;

/** The pay screen's "call customer service" in dialog 17. */
class CallKefuListener2 extends CallKefuListener {

    CallKefuListener2(PwdPayActivity activity) {
        super(activity);
    }
}
