/*
 * Starts the card-binding flow from the pay screen, first dismissing the incomplete-card prompt
 * and, when PayDataManager requires it, asking for the pay password before launching.
 */
package com.baidu.android.pay.ui;

import android.os.Bundle;
import android.view.View;

import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.PasswordUtil;

/**
 * 绑定银行卡按钮
 *
 */
class BindCardClickListener implements View.OnClickListener {
    final PwdPayActivity activity;

    BindCardClickListener(PwdPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Dialog 15 is the prompt that the card item, next and switch listeners open for an
        // incomplete card, so it is closed before any further step.
        GlobalUtil.safeDismissDialog(activity, 15);
        // With a password check, nothing launches here; BindCardPwdListener.onSucceed builds the
        // same extras plus the password.
        if (PayDataManager.getInstance().needCheckPwd()) {
            PasswordUtil.getPassWordInstance().checkPwd(activity, new BindCardPwdListener(this));
        } else {
            // The incoming extras are reused so the bind screen receives the original pay
            // parameters; a fresh Bundle covers an activity started without extras.
            Bundle b = activity.getIntent().getExtras();
            if (null == b) {
                b = new Bundle();
            }
            b.putInt("bind_base_from", 2);
            b.putSerializable("has_binded_card", activity.incompleteCard);
            activity.startBindCard(b);
        }
    }

}
