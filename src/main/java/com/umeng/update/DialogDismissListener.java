/*
 * Reports whichever action sits in the shared status array when the dialog closes, so cancel,
 * close or any other dismissal still yields exactly one callback, carrying the default value left
 * in the array.
 */
package com.umeng.update;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final UpdateDownloader downloader;
    final UmengUpdateAgent.UpdateCallback callback;
    final int[] status;

    DialogDismissListener(UpdateDownloader updateDownloader, UmengUpdateAgent.UpdateCallback updateCallback, int[] statusHolder) {
        this.downloader = updateDownloader;
        this.callback = updateCallback;
        this.status = statusHolder;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.callback.onUpdateAction(this.status[0]);
    }
}
