/*
 * Click handler that closes dialog 4 on the owning BaseActivity, then reports a cancellation to
 * the calling client through callBackClientCancel.
 */
package com.baidu.android.pay.ui;

import android.view.View;

import com.baidu.android.pay.util.GlobalUtil;

class AbandonPayListener implements View.OnClickListener {

    final BaseActivity activity;

    AbandonPayListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtil.safeDismissDialog(activity, 4);
        activity.callBackClientCancel();
    }

}
