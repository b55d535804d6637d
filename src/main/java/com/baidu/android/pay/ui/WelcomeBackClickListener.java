/*
 * Click handler on WelcomeActivity that cancels the payment back to the client; the clicked view
 * is ignored.
 */
package com.baidu.android.pay.ui;

import android.view.View;

class WelcomeBackClickListener implements View.OnClickListener {

    final WelcomeActivity activity;

    WelcomeBackClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.callBackClientCancel();
    }

}
