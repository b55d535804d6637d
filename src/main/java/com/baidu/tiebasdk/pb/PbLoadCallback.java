/*
 * Handles the result of loading the sub-post pane. The message is always shown and the loading
 * indicator always hidden. Success with data refreshes the pane, and failure with code 4 or 28
 * closes the activity only in sub-post-only mode.
 */
package com.baidu.tiebasdk.pb;

import com.baidu.tiebasdk.data.SubPbData;
import com.baidu.tiebasdk.model.PbLoadListener;

final class PbLoadCallback implements PbLoadListener {
    private NewPbActivity activity = null;

    PbLoadCallback(NewPbActivity newpbactivity) {
        activity = newpbactivity;
    }

    @Override
    public final void onSubPbLoaded(boolean flag, int i, String s, SubPbData ac) {
        activity.mView.showToast(s);
        activity.mView.hideSubPbLoading();
        if (!flag) {
            if ((i == 4 || i == 28) && activity.mPbModel.isSubPbOnly())
                activity.closeActivity();
        } else if (ac != null) {
            activity.mView.updateSubPb(ac, activity.mPbModel.getPbData().getDisplayConfig());
            return;
        }
    }
}
