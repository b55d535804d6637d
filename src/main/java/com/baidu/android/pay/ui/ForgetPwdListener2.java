package com.baidu.android.pay.ui;

import android.view.View;

import com.baidu.android.pay.util.PasswordUtil;

/** "Forgot password" on the check screen: the password is found again by binding a card. */
class ForgetPwdListener2 implements View.OnClickListener {

    final PwdCheckActivity activity;

    ForgetPwdListener2(PwdCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PasswordUtil.getPassWordInstance().fogetPasswd(activity, null, null, null);
        activity.finish();
    }
}
