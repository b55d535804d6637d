/*
 * Forwards every click on the view it is attached to directly to the owning PwdPayActivity's
 * onActionClick, adding no logic of its own.
 */
package com.baidu.android.pay.ui;

import android.view.View;

class ActivityActionClickListener implements View.OnClickListener {

    final PwdPayActivity activity;

    ActivityActionClickListener(PwdPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onActionClick();
    }

}
