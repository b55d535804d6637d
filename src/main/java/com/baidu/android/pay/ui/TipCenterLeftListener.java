package com.baidu.android.pay.ui;

import android.view.View;

/**
 * Forwards the tip's center-left button click to the bind screen.
 */
class TipCenterLeftListener implements View.OnClickListener {

    final BindBaseActivity mActivity;

    TipCenterLeftListener(BindBaseActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        mActivity.onTipCenterLeftClick();
    }

}
