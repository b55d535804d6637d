/*
 * Closes the abandon-payment dialog, id 18, on click and leaves the payment in progress.
 */
package com.baidu.android.pay.ui;

import android.view.View;

import com.baidu.android.pay.util.GlobalUtil;

/** Keeps paying: closes the "abandon the payment?" dialog (18). */
class AbandonCancelListener implements View.OnClickListener {

    final PwdPayActivity activity;

    AbandonCancelListener(PwdPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtil.safeDismissDialog(activity, 18);
    }
}
