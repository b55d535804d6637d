/*
 * Forwards clicks on the attached view to SelectBindCardActivity's onActionClick without adding
 * logic.
 */
package com.baidu.android.pay.ui;

import android.view.View;

class SelectBindCardClickListener implements View.OnClickListener {

    final SelectBindCardActivity activity;

    SelectBindCardClickListener(SelectBindCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onActionClick();
    }

}
