/*
 * Completes the password check started by PwdCheckClickListener: a successful check pays with the
 * entered password.
 */
package com.baidu.android.pay.ui;

import com.baidu.android.pay.util.PasswordUtil;

class PwdCheckListener implements PasswordUtil.PwdListener {

    final PwdCheckClickListener clickListener;

    PwdCheckListener(PwdCheckClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onSucceed(String value) {
        clickListener.activity.pay(0, value);
    }

    /**
     * A failed check does not pay.
     */
    @Override
    public void onFail() {

    }

}
