/*
 * On click, closes dialog 18 and then reports cancellation through the activity, so the dialog is
 * gone before the caller is told.
 */
package com.baidu.android.pay.ui;

import android.view.View;

import com.baidu.android.pay.util.GlobalUtil;

/** Abandons the payment from dialog 18: the caller hears "cancelled". */
class AbandonConfirmListener implements View.OnClickListener {

    final PwdPayActivity activity;

    AbandonConfirmListener(PwdPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtil.safeDismissDialog(activity, 18);
        activity.callBackClientCancel();
    }
}
