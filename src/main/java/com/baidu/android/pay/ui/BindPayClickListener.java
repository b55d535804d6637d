/*
 * Click handler that starts payment on a BindBaseActivity only after isFormValid returns true;
 * with an invalid form the click does nothing.
 */
package com.baidu.android.pay.ui;

import android.view.View;

/**
 * BindBaseActivity点击支付
 *
 */
class BindPayClickListener implements View.OnClickListener {

    final BindBaseActivity mActivity;

    BindPayClickListener(BindBaseActivity activity) {
        mActivity = activity;
    }
    
    @Override
    public void onClick(View v) {
        if (mActivity.isFormValid()) {
            mActivity.doPay();
        }
    }

}
