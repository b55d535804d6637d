/*
 * Click listener that empties the mTrueName field of a BindBaseActivity, whichever view was
 * clicked.
 */
package com.baidu.android.pay.ui;

import android.view.View;

class ClearTrueNameListener implements View.OnClickListener {

    final BindBaseActivity mActivity;

    ClearTrueNameListener(BindBaseActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        mActivity.mTrueName.setText("");
    }

}
