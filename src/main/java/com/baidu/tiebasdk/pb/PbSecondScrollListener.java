/*
 * Debounces footer updates for the second list with what-1 messages. Each scroll state change
 * replaces the pending one, so the update runs 300 ms after the last change, and popups are left
 * open.
 */
package com.baidu.tiebasdk.pb;

import android.widget.AbsListView;

final class PbSecondScrollListener implements AbsListView.OnScrollListener {
    private NewPbActivity activity = null;

    PbSecondScrollListener(NewPbActivity newpbactivity) {
        activity = newpbactivity;
    }

    public final void onScroll(AbsListView abslistview, int i, int j, int k) {
    }

    public final void onScrollStateChanged(AbsListView abslistview, int i) {
        activity.mHandler.removeMessages(1);
        activity.mHandler.sendMessageDelayed(activity.mHandler.obtainMessage(1), 300L);
    }
}
