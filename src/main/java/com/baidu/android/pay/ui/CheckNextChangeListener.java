/*
 * Checked-state listener that makes BindBaseActivity re-run checkNext on any change; the button
 * and its new state are not used.
 */
package com.baidu.android.pay.ui;

import android.widget.CompoundButton;

class CheckNextChangeListener implements CompoundButton.OnCheckedChangeListener {

    final BindBaseActivity mActivity;

    CheckNextChangeListener(BindBaseActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mActivity.checkNext();
    }

}
