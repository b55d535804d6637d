/*
 * Uses the same 300 ms debounce as PbScrollListener, but with message 1 on the shared activity
 * handler, so neither cancels the other's pending message. Popups are left alone.
 */
package com.baidu.tiebasdk.pb;

import android.widget.AbsListView;

final class PbSecondScrollListener implements AbsListView.OnScrollListener {
    private NewPbActivity activity = null;

    PbSecondScrollListener(NewPbActivity activity) {
        this.activity = activity;
    }

    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        activity.mHandler.removeMessages(1);
        activity.mHandler.sendMessageDelayed(activity.mHandler.obtainMessage(1), 300L);
    }
}
