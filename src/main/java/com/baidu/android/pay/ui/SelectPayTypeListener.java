package com.baidu.android.pay.ui;

import android.view.View;

/** The result screen's "pay again" after a failure: back to the screen that paid. */
class SelectPayTypeListener implements View.OnClickListener {

    final PayResultActivity activity;

    SelectPayTypeListener(PayResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
