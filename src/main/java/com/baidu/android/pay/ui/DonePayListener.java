/*
 * Forwards each tap on the button it is attached to straight to the confirm screen's doPay, adding
 * nothing else.
 */
package com.baidu.android.pay.ui;

import android.view.View;

/** The set-password screen's done button. */
class DonePayListener implements View.OnClickListener {

    final PwdConfirmActivity activity;

    DonePayListener(PwdConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.doPay();
    }
}
