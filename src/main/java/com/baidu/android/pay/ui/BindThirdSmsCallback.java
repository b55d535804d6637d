package com.baidu.android.pay.ui;

import android.annotation.SuppressLint;
import android.os.Message;

import com.baidu.android.pay.util.GlobalUtil;

/** The wallet checked the bind SMS code: right goes on to the password, wrong says so. */
@SuppressLint("HandlerLeak")
final class BindThirdSmsCallback extends ActivityHandler {

    final BindThirdActivity activity;

    BindThirdSmsCallback(BindThirdActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        GlobalUtil.safeDismissDialog(activity, 1);
        if (msg.what == -57344) {
            activity.requestPasswordThenPay();
        } else if (msg.what == -57352) {
            activity.verifySmsError(msg.obj instanceof String ? (String) msg.obj : "");
        } else {
            super.handleMessage(msg);
        }
    }
}
