/*
 * Dialog cancel callback on WelcomeActivity that reports the cancellation to the client through
 * callBackClientCancel.
 */
package com.baidu.android.pay.ui;

import android.content.DialogInterface;

class WelcomeCancelDialogListener implements DialogInterface.OnCancelListener {

    final WelcomeActivity activity;

    WelcomeCancelDialogListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.callBackClientCancel();
    }

}
