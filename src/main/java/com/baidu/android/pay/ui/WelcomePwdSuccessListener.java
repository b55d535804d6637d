/*
 * Password callback that behaves like WelcomePwdRetryListener: success starts card binding with
 * the entered password, and failure cancels the payment to the client.
 */
package com.baidu.android.pay.ui;

import com.baidu.android.pay.util.PasswordUtil.PwdListener;

class WelcomePwdSuccessListener implements PwdListener {

    final WelcomeActivity activity;

    WelcomePwdSuccessListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSucceed(String pwd) {
        activity.startBindCard(pwd);
    }

    @Override
    public void onFail() {
        activity.callBackClientCancel();
    }
}
