/*
 * Acts as the next button of the bound-card area: it opens the card list if closed, otherwise
 * confirms the current selection.
 */
package com.baidu.android.pay.ui;

import android.view.View;

import com.baidu.android.pay.util.GlobalUtil;

class BindCardNextClickListener implements View.OnClickListener {

    final PwdPayActivity activity;

    BindCardNextClickListener(PwdPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        if (!activity.cardListShown)
            activity.setBindingCards(activity.selectedIndex);
        else {
            // A confirmed card must be complete; otherwise it becomes incompleteCard and dialog 15
            // prompts the user to complete it, leaving the list open.
            if (!activity.bondCards[activity.selectedIndex].isCompled()) {
                activity.incompleteCard = activity.bondCards[activity.selectedIndex];
                GlobalUtil.safeShowDialog(activity, 15, "");
            } else {
                // Hiding the list before refreshCardInfo shows the chosen card's details on the
                // main pay view.
                activity.hideCardList();
                activity.refreshCardInfo();
            }
        }

    }

}
