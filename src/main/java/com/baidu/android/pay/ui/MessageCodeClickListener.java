/*
 * Click listener that forwards every click to getMessageCode of the BindBaseActivity it was built
 * with; the clicked view is not used.
 */
package com.baidu.android.pay.ui;

import android.view.View;

/**
 * BindBaseActivity获取验证码
 *
 */
class MessageCodeClickListener implements View.OnClickListener {

    final BindBaseActivity mActivity;

    MessageCodeClickListener(BindBaseActivity activity) {
        mActivity = activity;
    }
    
    @Override
    public void onClick(View v) {
        mActivity.getMessageCode();
    }

}
