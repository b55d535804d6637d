/*
 * Reports a client-side cancel through PwdPayActivity's callBackClientCancel when the attached
 * view is clicked.
 */
package com.baidu.android.pay.ui;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final PwdPayActivity activity;

    CancelClickListener(PwdPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.callBackClientCancel();
    }

}
