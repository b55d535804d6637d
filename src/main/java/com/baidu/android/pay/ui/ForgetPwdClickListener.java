/*
 * Starts the forgot-password flow from the pay screen and routes its result to ForgetPwdListener.
 */
package com.baidu.android.pay.ui;

import android.view.View;

import com.baidu.android.pay.util.PasswordUtil;

/**
 * 忘记密码
 *
 */
class ForgetPwdClickListener implements View.OnClickListener {

    final PwdPayActivity activity;

    ForgetPwdClickListener(PwdPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Both middle arguments are null; ForgetPwdListener holds this listener so it can reach
        // the activity later.
        PasswordUtil.getPassWordInstance().fogetPasswd(activity, null, null, new ForgetPwdListener(this));

    }

}
