/*
 * Handles the server's answer for the confirm screen: the progress dialog 1 closes first on every
 * answer, then -57344 ends the screen with result 1 and any other code goes to ActivityHandler's
 * default handling.
 */
package com.baidu.android.pay.ui;

import android.annotation.SuppressLint;
import android.os.Message;

import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.PasswordUtil;

/** The answer to a password change: success ends the change, else the screen shows why. */
@SuppressLint("HandlerLeak")
final class ModifyPwdCallback extends ActivityHandler {

    final PwdConfirmActivity activity;

    ModifyPwdCallback(PwdConfirmActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        GlobalUtil.safeDismissDialog(activity, 1);
        if (msg.what == -57344) {
            activity.toast(ResourceUtil.getString(activity, "ebpay_set_pwd_success"));
            // Result 1 is what PwdSetActivity waits for to finish itself as well, so both password
            // steps close together.
            activity.setResult(1);
            PasswordUtil.getPassWordInstance().setPwdSucceed(activity.getPwd());
            activity.finish();
        } else {
            super.handleMessage(msg);
        }
    }
}
