/*
 * Handles the answer to completing a bound card. Success goes on, a wrong SMS code is shown with
 * the server's text, and every other code falls to ActivityHandler.
 */
package com.baidu.android.pay.ui;

import android.annotation.SuppressLint;
import android.os.Message;

import com.baidu.android.pay.util.GlobalUtil;

/** The answer to completing a bound card without paying. */
@SuppressLint("HandlerLeak")
final class BindThirdCompleteCallback extends ActivityHandler {

    final BindThirdActivity activity;

    BindThirdCompleteCallback(BindThirdActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs first for every outcome so the SMS step and progress dialog 1 end before any result
        // is shown.
        activity.endSmsSend();
        GlobalUtil.safeDismissDialog(activity, 1);
        switch (msg.what) {
        case -57344:
            activity.completeSuccess();
            break;
        case -57352:
            activity.verifySmsError(msg.obj instanceof String ? (String) msg.obj : "");
            break;
        default:
            super.handleMessage(msg);
        }
    }
}
