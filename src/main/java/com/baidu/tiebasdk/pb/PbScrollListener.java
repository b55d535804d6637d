/*
 * Debounces scroll-state changes: each change cancels pending handler message 0 and reposts it 300
 * ms later, so it fires only 300 ms after the last change. Popups close on a fling or touch
 * scroll.
 */
package com.baidu.tiebasdk.pb;

import android.widget.AbsListView;

final class PbScrollListener implements AbsListView.OnScrollListener {
    private NewPbActivity activity = null;

    PbScrollListener(NewPbActivity activity) {
        this.activity = activity;
    }

    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        activity.mHandler.removeMessages(0);
        activity.mHandler.sendMessageDelayed(activity.mHandler.obtainMessage(0), 300L);
        if (scrollState == SCROLL_STATE_FLING || scrollState == SCROLL_STATE_TOUCH_SCROLL)
            activity.mView.dismissPopup();
    }
}
