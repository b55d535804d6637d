package com.baidu.android.pay.ui;

import android.view.View;

/** The result screen's "done" after a payment: tells the caller it succeeded. */
class SuccessButtonListener implements View.OnClickListener {

    final PayResultActivity activity;

    SuccessButtonListener(PayResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.callBackClientSuccess(activity.mPayContent);
    }
}
