package com.baidu.android.pay.ui;

import android.widget.CompoundButton;

import com.baidu.android.pay.data.PayDataManager;

/** The "no password for small amounts" box on the set-password screen. */
class NopassCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final PwdConfirmActivity activity;

    NopassCheckedChangeListener(PwdConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PayDataManager.getInstance().setNopassEnabled(isChecked);
    }
}
