/*
 * On any button of the dialog, first cancels the host's share, then cancels the dialog itself.
 */
package com.umeng.socialize.view.abs;

import android.content.DialogInterface;

class PopupCancelListener implements DialogInterface.OnClickListener {

    final ShareDialogHost host;

    PopupCancelListener(ShareDialogHost host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.host.cancelShare();
        dialog.cancel();
    }
}
