/*
 * Called when a WelcomeActivity dialog is cancelled; it ends the payment by calling
 * callBackClientCancel, just as WelcomeCancelDialogListener does.
 */
package com.baidu.android.pay.ui;

import android.content.DialogInterface;

class WelcomeDialogCancelListener implements DialogInterface.OnCancelListener {

    final WelcomeActivity activity;

    WelcomeDialogCancelListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.callBackClientCancel();
    }

}
