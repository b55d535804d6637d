/*
 * Applies floor-reply load results. The message is toasted and the loading indicator hidden in
 * every case. Data updates the panel, while codes 4 and 28 close the activity only in sub-pb-only
 * mode.
 */
package com.baidu.tiebasdk.pb;

import com.baidu.tiebasdk.data.SubPbData;
import com.baidu.tiebasdk.model.PbLoadListener;

final class PbLoadCallback implements PbLoadListener {
    private NewPbActivity activity = null;

    PbLoadCallback(NewPbActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSubPbLoaded(boolean ok, int errorCode, String message, SubPbData data) {
        activity.mView.showToast(message);
        activity.mView.hideSubPbLoading();
        if (!ok) {
            if ((errorCode == 4 || errorCode == 28) && activity.mPbModel.isSubPbOnly())
                activity.closeActivity();
        } else if (data != null) {
            activity.mView.updateSubPb(data, activity.mPbModel.getPbData().getDisplayConfig());
            return;
        }
    }
}
