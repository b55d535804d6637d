/*
 * Copies every checked-state change of the button it listens to into the PayDataManager singleton
 * via setChecked; the activity itself is not changed.
 */
package com.baidu.android.pay.ui;

import android.widget.CompoundButton;

import com.baidu.android.pay.data.PayDataManager;

/**
 * 勾选事件
 *
 */
class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final PwdPayActivity activity;

    CheckedChangeListener(PwdPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PayDataManager.getInstance().setChecked(isChecked);

    }

}
