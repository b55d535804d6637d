/*
 * Click handler that starts first-time binding on WelcomeActivity, asking for the payment password
 * first when PayDataManager says a check is needed.
 */
package com.baidu.android.pay.ui;

import android.view.View;

import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.util.PasswordUtil;

class PasswordCheckClickListener implements View.OnClickListener {

    final WelcomeActivity activity;

    PasswordCheckClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (PayDataManager.getInstance().needCheckPwd()) {
            PasswordUtil.getPassWordInstance().checkPwd(activity, new PasswordCheckListener(this));
        } else {
            // Without a check, startBindFirst gets an empty string in place of the password.
            activity.startBindFirst("");
        }
    }

}
