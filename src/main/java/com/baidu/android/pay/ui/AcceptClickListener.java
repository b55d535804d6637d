package com.baidu.android.pay.ui;

import android.view.View;

import com.baidu.android.pay.model.PayStateContent;

/** Dialog 22 (the payment was accepted, its result comes later): tells the caller "submitted" (1). */
class AcceptClickListener implements View.OnClickListener {

    final BasePayActivity activity;

    AcceptClickListener(BasePayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PayStateContent content = activity.mPayContent != null ? activity.mPayContent : new PayStateContent();
        activity.callBackClientError(1, content);
    }
}
