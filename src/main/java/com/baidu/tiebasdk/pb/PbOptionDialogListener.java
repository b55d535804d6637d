/*
 * Handles the image source dialog: item 0 takes a photo and item 1 picks from the album. The
 * keyboard state is saved before the keyboard is hidden, and any other index does nothing.
 */
package com.baidu.tiebasdk.pb;

import android.content.DialogInterface;

import com.baidu.tbadk.widget.richText.RichTextUtil;

final class PbOptionDialogListener implements DialogInterface.OnClickListener {
    private NewPbActivity activity = null;

    PbOptionDialogListener(NewPbActivity newpbactivity) {
        activity = newpbactivity;
    }

    @Override
    public final void onClick(DialogInterface dialog1, int i) {
        activity.isShowKeyboard = activity.mView.isKeyboardShowing();
        activity.mView.hideKeyboard();
        if (i == 0)
            RichTextUtil.takePhoto(activity);
        else
        if (i == 1)
            RichTextUtil.pickAlbumImage(activity);
    }
}
