package com.baidu.android.pay.ui;

import android.view.View;

/** The result screen's "cancel" after a failure: tells the caller the payment was cancelled. */
class CancelPayListener implements View.OnClickListener {

    final PayResultActivity activity;

    CancelPayListener(PayResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.callBackClientCancel();
    }
}
