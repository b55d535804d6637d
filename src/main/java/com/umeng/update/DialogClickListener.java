/*
 * Click handler shared by all buttons of the update dialog; it writes the chosen action into the
 * one-element status array that the dialog's dismiss listener reads, then dismisses. Ok writes 5,
 * ignore writes 7, and any other button leaves the existing value in place.
 */
package com.umeng.update;

import android.app.Dialog;
import android.view.View;

class DialogClickListener implements View.OnClickListener {
    final UpdateDownloader downloader;
    final int okButtonId;
    final int[] status;
    final int ignoreButtonId;
    final Dialog dialog;

    DialogClickListener(UpdateDownloader updateDownloader, int okId, int[] statusHolder, int ignoreId, Dialog dialog) {
        this.downloader = updateDownloader;
        this.okButtonId = okId;
        this.status = statusHolder;
        this.ignoreButtonId = ignoreId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (this.okButtonId == v.getId()) {
            this.status[0] = 5;
        } else if (this.ignoreButtonId == v.getId()) {
            this.status[0] = 7;
        }
        this.dialog.dismiss();
    }
}
