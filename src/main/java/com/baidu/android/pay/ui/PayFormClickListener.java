/*
 * Click handler that starts payment on an AbstractPayActivity only when isFormValid returns true;
 * an invalid form makes the click a no-op.
 */
package com.baidu.android.pay.ui;

import android.view.View;

/**
 * AbstractPayActivity点击支付
 *
 */
class PayFormClickListener implements View.OnClickListener {

    final AbstractPayActivity mActivity;

    PayFormClickListener(AbstractPayActivity activity) {
        mActivity = activity;
    }
    
    @Override
    public void onClick(View v) {
        if (mActivity.isFormValid()) {
            mActivity.doPay();
        }
    }

}
