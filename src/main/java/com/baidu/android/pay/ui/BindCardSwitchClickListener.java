/*
 * Confirms or opens the bound-card list from the switch control, using exactly the same logic as
 * BindCardNextClickListener.
 */
package com.baidu.android.pay.ui;

import android.view.View;

import com.baidu.android.pay.util.GlobalUtil;

class BindCardSwitchClickListener implements View.OnClickListener {

    final PwdPayActivity activity;

    BindCardSwitchClickListener(PwdPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // A closed list is opened around selectedIndex; only an open list leads to the
        // completeness check below.
        if (!activity.cardListShown)
            activity.setBindingCards(activity.selectedIndex);
        else {

            // Incomplete cards trigger dialog 15 instead of closing the list, and the selection
            // stays as it was.
            if (!activity.bondCards[activity.selectedIndex].isCompled()) {
                activity.incompleteCard = activity.bondCards[activity.selectedIndex];
                GlobalUtil.safeShowDialog(activity, 15, "");
            } else {
                activity.hideCardList();
                activity.refreshCardInfo();
            }
        }

    }

}
