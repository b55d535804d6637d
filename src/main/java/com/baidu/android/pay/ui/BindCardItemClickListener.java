/*
 * Handles a tap on one row of the bound-card list on the pay screen.
 */
package com.baidu.android.pay.ui;

import android.view.View;

import com.baidu.android.pay.util.GlobalUtil;

/**
 * 选择银行卡，信息不完整时弹出补全提示
 *
 */
class BindCardItemClickListener implements View.OnClickListener {

    final PwdPayActivity activity;

    BindCardItemClickListener(PwdPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // The row's tag must hold the card's index in bondCards as an Integer.
        int index = (Integer)v.getTag();
        // An incomplete card is never made the selection; it is saved in incompleteCard so the
        // bind flow can send it as has_binded_card.
        if (!activity.bondCards[index].isCompled()) {
            activity.incompleteCard = activity.bondCards[index];
            GlobalUtil.safeShowDialog(activity, 15, "");
        } else {
            activity.selectedIndex = index;
            activity.hideCardList();
            activity.refreshCardInfo();
        }

    }

}
