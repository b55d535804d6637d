/*
 * Confirm handler for dialog 9 that, as the code stands, only closes that dialog, the same as
 * LogoutCancelListener.
 */
package com.baidu.android.pay.ui;

import android.view.View;

import com.baidu.android.pay.util.GlobalUtil;

class LogoutConfirmListener implements View.OnClickListener {

    final BaseActivity activity;

    LogoutConfirmListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtil.safeDismissDialog(activity, 9);
    }

}
