/*
 * Closes dialog 17 through GlobalUtil's safe dismiss, so it works from any BaseActivity that shows
 * that dialog, such as the pay and password-check screens.
 */
package com.baidu.android.pay.ui;

import android.view.View;

import com.baidu.android.pay.util.GlobalUtil;

/** Closes the "call customer service" dialog (17). */
class KefuCancelListener implements View.OnClickListener {

    final BaseActivity activity;

    KefuCancelListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtil.safeDismissDialog(activity, 17);
    }
}
