package com.baidu.android.pay.ui;

import android.view.View;

/** "Other ways to pay": back to the caller's cashier, this payment cancelled. */
class OtherPayTypeClickListener implements View.OnClickListener {

    final PwdPayActivity activity;

    OtherPayTypeClickListener(PwdPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.callBackClientCancel();
    }
}
