/*
 * Dispatches result codes of a pay request to AbstractPayActivity callbacks, ending the SMS send
 * state and closing dialog 1 before any code is examined.
 */
package com.baidu.android.pay.ui;

import android.os.Message;

import com.baidu.android.pay.util.GlobalUtil;

final class PayHandler extends ActivityHandler {

    final AbstractPayActivity activity;

    PayHandler(AbstractPayActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String tipMsg = "";
        // Non-String payloads leave tipMsg empty, so callbacks always receive a non-null string.
        if (msg.obj instanceof String) {
            tipMsg = (String) msg.obj;
        }
        // This runs for every message, so the default branch calls endSmsSend a second time.
        activity.endSmsSend();
        GlobalUtil.safeDismissDialog(activity, 1);
        switch (msg.what) {
            // 支付密码错误
            case -57350:
                activity.passError(tipMsg);
                break;
            // 短信密码错误
            case -57352:
                activity.verifySmsError(tipMsg);
                break;
            // 绑卡成功
            case -57344:
                activity.bindSuccess();
                break;
            default:
                activity.endSmsSend();
                // Codes not handled here go to ActivityHandler's generic handling.
                super.handleMessage(msg);
                break;
        }
    }

}
