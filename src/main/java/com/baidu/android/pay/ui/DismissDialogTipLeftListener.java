/*
 * Click listener that first closes dialog 3 of a BindFirstActivity and then calls its
 * onTipCenterLeftClick, so that callback runs after the dialog is dismissed.
 */
package com.baidu.android.pay.ui;

import android.view.View;

import com.baidu.android.pay.util.GlobalUtil;

class DismissDialogTipLeftListener implements View.OnClickListener {
    final BindFirstActivity mActivity;

    DismissDialogTipLeftListener(BindFirstActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View arg0) {
        GlobalUtil.safeDismissDialog(mActivity, 3);
        mActivity.onTipCenterLeftClick();
    }

}
