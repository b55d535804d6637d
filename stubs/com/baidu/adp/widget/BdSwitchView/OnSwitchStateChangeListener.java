/* Stand-in for Baidu's adp library (outside code): listener of BdSwitchView. */
package com.baidu.adp.widget.BdSwitchView;

import android.view.View;

public interface OnSwitchStateChangeListener {
    void OnSwitchStateChange(View view, BdSwitchView.SwitchState state);
}
