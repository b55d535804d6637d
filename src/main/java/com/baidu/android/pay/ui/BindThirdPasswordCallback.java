package com.baidu.android.pay.ui;

import com.baidu.android.pay.util.PasswordUtil;

/** The password set at the end of a bind: the bind chain closes with result 20. */
class BindThirdPasswordCallback implements PasswordUtil.PwdListener {

    final BindThirdActivity activity;

    BindThirdPasswordCallback(BindThirdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSucceed(String pwd) {
        activity.setResult(20);
        activity.finish();
    }

    @Override
    public void onFail() {
    }
}
