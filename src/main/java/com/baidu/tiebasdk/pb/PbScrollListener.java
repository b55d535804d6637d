/*
 * Debounces header updates for the main list by removing any pending what-0 message and posting a
 * new one, so the update runs 300 ms after the last scroll state change. Touch scrolling (1) and
 * flinging (2) also dismiss any popup.
 */
package com.baidu.tiebasdk.pb;

import android.widget.AbsListView;

final class PbScrollListener implements AbsListView.OnScrollListener {
    private NewPbActivity activity = null;

    PbScrollListener(NewPbActivity newpbactivity) {
        activity = newpbactivity;
    }

    public final void onScroll(AbsListView abslistview, int i, int j, int k) {
    }

    public final void onScrollStateChanged(AbsListView abslistview, int i) {
        activity.mHandler.removeMessages(0);
        activity.mHandler.sendMessageDelayed(activity.mHandler.obtainMessage(0), 300L);
        if (i == 2 || i == 1)
            activity.mView.dismissPopup();
    }
}
