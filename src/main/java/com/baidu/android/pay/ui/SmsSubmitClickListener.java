/*
 * Starts payment from the SMS screen only when isFormValid returns true; an invalid form gets no
 * action here.
 */
package com.baidu.android.pay.ui;

import android.view.View;

/**
 * 提交
 *
 */
class SmsSubmitClickListener implements View.OnClickListener {

    final PwdPaySmsActivity activity;

    SmsSubmitClickListener(PwdPaySmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isFormValid()) {
            activity.doPay();
        }
    }

}
