/*
 * Click listener that empties the mIdCard field of a BindBaseActivity, whichever view was clicked.
 */
package com.baidu.android.pay.ui;

import android.view.View;

class ClearIdCardListener implements View.OnClickListener {

    final BindBaseActivity mActivity;

    ClearIdCardListener(BindBaseActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        mActivity.mIdCard.setText("");
    }

}
