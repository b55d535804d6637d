/*
 * Click handler that closes dialog 12, the result dialog ActivityHandler opens for request
 * failures, and does nothing else.
 */
package com.baidu.android.pay.ui;

import android.view.View;

import com.baidu.android.pay.util.GlobalUtil;

class ConfirmResultListener implements View.OnClickListener {

    final BaseActivity activity;

    ConfirmResultListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtil.safeDismissDialog(activity, 12);
    }

}
