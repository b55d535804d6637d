/*
 * On a long press, reads the post from the view's SparseArray tag and stores it in
 * activity.postData, then opens the copy dialog. Returning true consumes the long press, so no
 * normal click follows.
 */
package com.baidu.tiebasdk.pb;

import android.view.View;

import com.baidu.tiebasdk.TiebaSDK;
import com.baidu.tiebasdk.data.PostData;

final class PbPostLongClickListener implements View.OnLongClickListener {
    private NewPbActivity activity = null;

    PbPostLongClickListener(NewPbActivity newpbactivity) {
        activity = newpbactivity;
    }

    public final boolean onLongClick(View view) {
        android.util.SparseArray sparsearray = (android.util.SparseArray)view.getTag();
        if (sparsearray != null) {
            activity.postData = (PostData)sparsearray.get(TiebaSDK.getResIdByName(activity, "tag_clip_board"));
            if (activity.postData != null)
                activity.mView.showCopyDialog(activity.mOnCopyClickListener);
        }
        return true;
    }
}
