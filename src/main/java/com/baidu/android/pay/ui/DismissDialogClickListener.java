/*
 * Closes dialog 15, the incomplete-card prompt opened by the card item, next and switch listeners,
 * whenever the attached view is clicked.
 */
package com.baidu.android.pay.ui;

import android.view.View;

import com.baidu.android.pay.util.GlobalUtil;

class DismissDialogClickListener implements View.OnClickListener {

    final PwdPayActivity activity;

    DismissDialogClickListener(PwdPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtil.safeDismissDialog(activity, 15);
    }

}
