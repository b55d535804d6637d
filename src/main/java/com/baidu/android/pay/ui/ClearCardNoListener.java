/*
 * Click listener that empties the mCardNo field of a BindBaseActivity, whichever view was clicked.
 */
package com.baidu.android.pay.ui;

import android.view.View;

class ClearCardNoListener implements View.OnClickListener {

    final BindBaseActivity mActivity;

    ClearCardNoListener(BindBaseActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        mActivity.mCardNo.setText("");
    }

}
