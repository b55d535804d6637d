/*
 * Click handler for a yes/no dialog: it dismisses the dialog first, then reports true to the
 * callback only when the clicked view's id equals the stored button id, and false for any other
 * view.
 */
package com.umeng.update;

import android.app.Dialog;
import android.view.View;

final class DialogButtonListener implements View.OnClickListener {
    final int buttonId;
    final Dialog dialog;
    final UmengUpdateAgent.DialogCallback callback;

    DialogButtonListener(Dialog dialog, UmengUpdateAgent.DialogCallback dialogCallback, int buttonId) {
        this.dialog = dialog;
        this.callback = dialogCallback;
        this.buttonId = buttonId;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        boolean flag = false;
        if (this.buttonId == v.getId()) {
            flag = true;
        }
        this.callback.onResult(flag);
    }
}
