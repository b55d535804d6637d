/*
 * When a day option's radio button becomes checked, reads its id and resolves the resource ids of
 * the one-, three- and ten-day options through the fragment's page context.
 */
package com.baidu.tiebasdk.pb;

import android.widget.CompoundButton;

import com.baidu.tiebasdk.TiebaSDK;

final class DayRadioCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private PbFragment host;

    DayRadioCheckedListener(PbFragment fragment) {
        this.host = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Unchecking a button does nothing; only the button that becomes checked runs the lookups
        // below.
        if (isChecked) {
            // the selected day option is looked up but not stored
            compoundButton.getId();
            TiebaSDK.getResIdByName(host.pageContext, "radio_button_1day");
            TiebaSDK.getResIdByName(host.pageContext, "radio_button_3day");
            TiebaSDK.getResIdByName(host.pageContext, "radio_button_10day");
        }
    }
}
