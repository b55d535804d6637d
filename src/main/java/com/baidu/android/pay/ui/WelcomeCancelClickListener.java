/*
 * Click handler that cancels the payment to the client from WelcomeActivity, ignoring which view
 * was clicked.
 */
package com.baidu.android.pay.ui;

import android.view.View;

class WelcomeCancelClickListener implements View.OnClickListener {

    final WelcomeActivity activity;

    WelcomeCancelClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.callBackClientCancel();
    }

}
