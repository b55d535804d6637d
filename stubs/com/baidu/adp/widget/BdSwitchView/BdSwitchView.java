/* Stand-in for Baidu's adp library (outside code): an on/off switch that tells its listener when it flips. */
package com.baidu.adp.widget.BdSwitchView;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

public class BdSwitchView extends ToggleButton {

    public enum SwitchState {
        ON, OFF
    }

    private OnSwitchStateChangeListener listener;

    public BdSwitchView(Context context) {
        super(context);
        setOnCheckedChangeListener((CompoundButton b, boolean on) -> {
            if (listener != null) {
                listener.OnSwitchStateChange(this, on ? SwitchState.ON : SwitchState.OFF);
            }
        });
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener l) {
        listener = l;
    }
}
