/*
 * Toggles the bound-card list on the pay screen from its back button, choosing the direction from
 * the activity's cardListShown flag.
 */
package com.baidu.android.pay.ui;

import android.view.View;

class BindCardBackClickListener implements View.OnClickListener {

    final PwdPayActivity activity;

    BindCardBackClickListener(PwdPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // When the list is closed it is opened again around the currently selected card index;
        // when open it is simply hidden.
        if (!activity.cardListShown)
            activity.setBindingCards(activity.selectedIndex);
        else
            activity.hideCardList();

    }
}
