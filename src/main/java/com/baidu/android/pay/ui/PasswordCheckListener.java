/*
 * Password result callback for PasswordCheckClickListener. A correct password starts first-time
 * binding through that listener's activity, and a failure cancels the payment back to the client.
 */
package com.baidu.android.pay.ui;

import com.baidu.android.pay.util.PasswordUtil.PwdListener;

class PasswordCheckListener implements PwdListener {

    final PasswordCheckClickListener payClickListener;

    PasswordCheckListener(PasswordCheckClickListener payClickListener) {
        this.payClickListener = payClickListener;
    }

    @Override
    public void onSucceed(String pwd) {
        payClickListener.activity.startBindFirst(pwd);
    }

    @Override
    public void onFail() {
        payClickListener.activity.callBackClientCancel();
    }

}
