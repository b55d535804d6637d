/*
 * Applies thread load results to the view. On success it redraws data, title, header and list
 * position, in that order. On a failure with a message it hides loading and shows the message,
 * finishing the activity for codes 4 and 28.
 */
package com.baidu.tiebasdk.pb;

import com.baidu.tiebasdk.data.PbData;
import com.baidu.tiebasdk.model.PbDataListener;

final class PbDataLoadCallback implements PbDataListener {
    private NewPbActivity activity = null;

    PbDataLoadCallback(NewPbActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPbDataLoaded(boolean ok, int errorCode, int type, int page, PbData data, String message) {
        if (ok && data != null) {
            activity.mView.showData(data, type, page, activity.mPbModel.isHostOnly());
            activity.mView.updateTitle(data);
            activity.mView.updateHeaderState();
            activity.mView.setSelection(activity.mPbModel.getSelection());
        } else
        if (message != null) {
            activity.mView.hideLoading();
            activity.mView.showToast(message);
            if (errorCode == 4 || errorCode == 28)
                activity.finish();
        }
    }

    @Override
    public final void onPbDataUpdated(PbData pbdata) {
        activity.mView.updateData(pbdata);
    }
}
