/*
 * Handles the image-source dialog: item 0 takes a photo, item 1 picks from the album, and other
 * indexes do nothing. Keyboard state is saved, then the keyboard hidden, before either action.
 */
package com.baidu.tiebasdk.pb;

import android.content.DialogInterface;

import com.baidu.tbadk.widget.richText.RichTextUtil;

final class PbOptionDialogListener implements DialogInterface.OnClickListener {
    private NewPbActivity activity = null;

    PbOptionDialogListener(NewPbActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.isShowKeyboard = activity.mView.isKeyboardShowing();
        activity.mView.hideKeyboard();
        if (which == 0)
            RichTextUtil.takePhoto(activity);
        else
        if (which == 1)
            RichTextUtil.pickAlbumImage(activity);
    }
}
