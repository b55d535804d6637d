package com.baidu.android.pay.ui;

import android.view.View;

/**
 * Forwards the tip's bottom-right button click to the bind screen.
 */
class TipBottomRightListener implements View.OnClickListener {

    final BindBaseActivity mActivity;

    TipBottomRightListener(BindBaseActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        mActivity.onTipBottomRightClick();
    }

}
