/*
 * Password callback for WelcomeActivity. A correct password starts first-time binding with that
 * password, and a failed check cancels the payment to the client.
 */
package com.baidu.android.pay.ui;

import com.baidu.android.pay.util.PasswordUtil.PwdListener;

class WelcomePasswordListener implements PwdListener {

    final WelcomeActivity activity;

    WelcomePasswordListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSucceed(String pwd) {
        activity.startBindFirst(pwd);
    }

    @Override
    public void onFail() {
        activity.callBackClientCancel();
    }

}
