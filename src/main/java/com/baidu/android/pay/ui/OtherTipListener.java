package com.baidu.android.pay.ui;

import android.view.View;

/** The line under the result: after a success it ends the payment like "done". */
class OtherTipListener implements View.OnClickListener {

    final PayResultActivity activity;

    OtherTipListener(PayResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.status == 0) {
            activity.callBackClientSuccess(activity.mPayContent);
        }
    }
}
