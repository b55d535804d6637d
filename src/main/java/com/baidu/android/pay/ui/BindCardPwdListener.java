/*
 * Receives the outcome of the pay-password check that BindCardClickListener starts, launching card
 * binding only after a successful check.
 */
package com.baidu.android.pay.ui;

import android.os.Bundle;

import com.baidu.android.pay.util.PasswordUtil;

class BindCardPwdListener implements PasswordUtil.PwdListener {

    final BindCardClickListener bindListener;

    BindCardPwdListener(BindCardClickListener bindListener) {
        this.bindListener = bindListener;
    }

    @Override
    public void onSucceed(String value) {
        Bundle b = bindListener.activity.getIntent().getExtras();
        if (null == b) {
            b = new Bundle();
        }
        b.putInt("bind_base_from", 2);
        // Unlike the no-check path, the entered password travels to the bind screen under
        // bind_pwd.
        b.putString("bind_pwd", value);
        b.putSerializable("has_binded_card", bindListener.activity.incompleteCard);
        bindListener.activity.startBindCard(b);
    }

    /**
     * A failed check starts nothing and leaves the pay screen as it was.
     */
    @Override
    public void onFail() {

    }
}
