/*
 * Click listener that closes dialog 3 of a BindFirstActivity through GlobalUtil.safeDismissDialog
 * and does nothing else.
 */
package com.baidu.android.pay.ui;

import android.view.View;

import com.baidu.android.pay.util.GlobalUtil;

class DismissDialogListener implements View.OnClickListener {

    final BindFirstActivity mActivity;

    DismissDialogListener(BindFirstActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View arg0) {
        GlobalUtil.safeDismissDialog(mActivity, 3);
    }

}
