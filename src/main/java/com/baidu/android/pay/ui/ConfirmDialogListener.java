/*
 * Click handler that forwards a dialog's confirm button press to BaseActivity.onDialogConfim; the
 * clicked view is ignored.
 */
package com.baidu.android.pay.ui;

import android.view.View;

class ConfirmDialogListener implements View.OnClickListener {

    final BaseActivity activity;

    ConfirmDialogListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.onDialogConfim();
    }

}
