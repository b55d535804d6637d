/*
 * Receives the outcome of the forgot-password flow, hiding the forgot-password link and showing a
 * success toast once a new password is set.
 */
package com.baidu.android.pay.ui;

import android.view.View;

import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.PasswordUtil;

class ForgetPwdListener implements PasswordUtil.PwdListener {

    final ForgetPwdClickListener forgetListener;

    ForgetPwdListener(ForgetPwdClickListener forgetListener) {
        this.forgetListener = forgetListener;
    }

    @Override
    public void onSucceed(String value) {
        // forgetPwdView is checked for null before use, so this callback does not depend on that
        // view having been created.
        if (null != forgetListener.activity.forgetPwdView) {
            forgetListener.activity.forgetPwdView.setVisibility(View.GONE);
        }
        forgetListener.activity.showToast(ResourceUtil.getString(forgetListener.activity, "ebpay_set_pwd_success"));
    }

    /**
     * A failed or abandoned reset leaves the screen unchanged.
     */
    @Override
    public void onFail() {

    }

}
