/*
 * Click handler that forwards a dialog's cancel button press to BaseActivity.onDialogCancel; the
 * clicked view is ignored.
 */
package com.baidu.android.pay.ui;

import android.view.View;

class CancelDialogListener implements View.OnClickListener {

    final BaseActivity activity;

    CancelDialogListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.onDialogCancel();
    }

}
