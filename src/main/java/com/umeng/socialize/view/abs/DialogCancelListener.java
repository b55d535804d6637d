/*
 * Cancels the dialog whose button was clicked, whatever the button index; cancel() also runs any
 * cancel listener set on that dialog.
 */
package com.umeng.socialize.view.abs;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {

    final ShareDialogHost host;

    DialogCancelListener(ShareDialogHost host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
