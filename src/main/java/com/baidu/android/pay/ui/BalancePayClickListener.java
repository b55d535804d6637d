/*
 * Click handler on WelcomeActivity that turns balance payment on. It sets the activity flag,
 * switches the pay info to group pay, mirrors the flag into the PayDataManager singleton, then
 * reruns pay type selection.
 */
package com.baidu.android.pay.ui;

import android.view.View;

import com.baidu.android.pay.data.PayDataManager;

class BalancePayClickListener implements View.OnClickListener {

    final WelcomeActivity activity;

    BalancePayClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mEnabledBalancePay = true;
        activity.mPayinfo.setGroupPay();
        PayDataManager.getInstance().setBalancePayEnabled(activity.mEnabledBalancePay);
        activity.selectPayType();
    }

}
