/*
 * Passes the header's current visibility back to setHeaderVisible, so the view reapplies whatever
 * that method does for the present state.
 */
package com.baidu.tiebasdk.pb;

final class PbViewRefreshTask implements Runnable {
    private NewPbActivity activity =  null;

    PbViewRefreshTask(NewPbActivity newpbactivity) {
        activity = newpbactivity;
    }

    public final void run() {
        if (!activity.mView.isHeaderVisible())
            activity.mView.setHeaderVisible(false);
        else
            activity.mView.setHeaderVisible(true);
    }
}
