/*
 * Applies the results of loading the main page to the view. Successful data is displayed together
 * with the model's host-only flag and selection, while later updates simply redraw the data.
 */
package com.baidu.tiebasdk.pb;

import com.baidu.tiebasdk.data.PbData;
import com.baidu.tiebasdk.model.PbDataListener;

final class PbDataLoadCallback implements PbDataListener {
    private NewPbActivity activity = null;

    PbDataLoadCallback(NewPbActivity newpbactivity) {
        activity = newpbactivity;
    }

    @Override
    public final void onPbDataLoaded(boolean flag, int i, int j, int k, PbData pbdata, String s) {
        if (flag && pbdata != null) {
            activity.mView.showData(pbdata, j, k, activity.mPbModel.isHostOnly());
            activity.mView.updateTitle(pbdata);
            activity.mView.updateHeaderState();
            activity.mView.setSelection(activity.mPbModel.getSelection());
        } else
        if (s != null) {
            // A failure with a message hides loading and shows the message; with a null message
            // nothing happens. Error codes 4 and 28 also finish the activity.
            activity.mView.hideLoading();
            activity.mView.showToast(s);
            if (i == 4 || i == 28)
                activity.finish();
        }
    }

    @Override
    public final void onPbDataUpdated(PbData pbdata) {
        activity.mView.updateData(pbdata);
    }
}
