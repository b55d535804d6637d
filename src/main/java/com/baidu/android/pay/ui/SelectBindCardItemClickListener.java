/*
 * Selects a card from the list in SelectBindCardActivity.
 */
package com.baidu.android.pay.ui;

import android.view.View;
import android.widget.AdapterView;

class SelectBindCardItemClickListener implements AdapterView.OnItemClickListener {

    final SelectBindCardActivity activity;

    SelectBindCardItemClickListener(SelectBindCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is stored first, and the adapter is notified so the list redraws before
        // selectCard acts on that position.
        activity.selectedPosition = position;
        activity.adapter.notifyDataSetChanged();
        activity.selectCard(activity.selectedPosition);
    }

}
