/*
 * Item 0 copies the activity's selected post to the clipboard and clears postData. Repeat clicks
 * then do nothing until a post is selected again.
 */
package com.baidu.tiebasdk.pb;

import android.content.DialogInterface;

final class PbPostDeleteDialogListener implements DialogInterface.OnClickListener {
    private NewPbActivity activity = null;

    PbPostDeleteDialogListener(NewPbActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (activity.postData != null && which == 0) {
            activity.postData.copyToClipboard(activity);
            activity.postData = null;
        }
    }
}
