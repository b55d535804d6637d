/*
 * Forwards clicks on the tip view's bottom-right control to PwdPaySmsActivity's
 * onTipBottomRightClick.
 */
package com.baidu.android.pay.ui;

import android.view.View;

class SmsTipClickListener implements View.OnClickListener {

    final PwdPaySmsActivity activity;

    SmsTipClickListener(PwdPaySmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onTipBottomRightClick();
    }

}
