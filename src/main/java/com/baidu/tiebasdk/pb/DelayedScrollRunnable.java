/*
 * Posted to a Handler by ScrollStateListener; when run, it reaches through that listener's host
 * fragment to call subPbHelper.scrollToSubPb.
 */
package com.baidu.tiebasdk.pb;

final class DelayedScrollRunnable implements Runnable {

    private ScrollStateListener host;

    DelayedScrollRunnable(ScrollStateListener scrollListener) {
        this.host = scrollListener;
    }

    @Override
    public final void run() {
        host.host.subPbHelper.scrollToSubPb();
    }
}
