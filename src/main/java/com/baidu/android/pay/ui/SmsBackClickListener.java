/*
 * Routes a click on the SMS screen's back control through the activity's normal onBackPressed
 * handling.
 */
package com.baidu.android.pay.ui;

import android.view.View;

class SmsBackClickListener implements View.OnClickListener {
    final PwdPaySmsActivity activity;

    SmsBackClickListener(PwdPaySmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }

}
