/*
 * Enables the pay button according to the length of the entered password, reported on each change.
 */
package com.baidu.android.pay.ui;

import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.view.PwdChangeCallback;

class PwdChangedListener implements PwdChangeCallback {

    final PwdPayActivity activity;

    PwdChangedListener(PwdPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void changed(int len) {
        // Outside password-free mode only exactly six characters enable it: length 5 or 0 disables
        // it, 6 enables.
        if (!PayDataManager.getInstance().isPwdFree()) {
            if (len == 6) {
                activity.payButton.setEnabled(true);
            } else {
                activity.payButton.setEnabled(false);
            }
        } else
            activity.payButton.setEnabled(true);

    }

}
