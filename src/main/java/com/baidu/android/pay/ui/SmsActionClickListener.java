/*
 * Forwards clicks on the attached view to PwdPaySmsActivity's onActionClick without adding logic.
 */
package com.baidu.android.pay.ui;

import android.view.View;

class SmsActionClickListener implements View.OnClickListener {

    final PwdPaySmsActivity activity;

    SmsActionClickListener(PwdPaySmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onActionClick();
    }

}
