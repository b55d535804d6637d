/*
 * Starts a payment from the pay button, inserting a pay-password check first when PayDataManager
 * requires one.
 */
package com.baidu.android.pay.ui;

import android.view.View;

import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.util.PasswordUtil;

/**
 * 检查用户密码按钮
 *
 */
class PwdCheckClickListener implements View.OnClickListener {

    final PwdPayActivity activity;

    PwdCheckClickListener(PwdPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        if (PayDataManager.getInstance().needCheckPwd()) {
            PasswordUtil.getPassWordInstance().checkPwd(activity, new PwdCheckListener(this));
        } else {
            // Without a check, pay runs at once with an empty password string.
            activity.pay(0, "");
        }

    }

}
