/*
 * Debounces portrait loading while the mention list scrolls. Every scroll callback reschedules the
 * activity's image runnable, so it runs only once no scroll event has arrived for 300 ms.
 */
package com.baidu.tiebasdk.write;

import android.widget.AbsListView;

final class AtScrollListener implements AbsListView.OnScrollListener
{
    private AtListActivity activity;
    
    AtScrollListener(AtListActivity activity)
    {
        super();
        
        this.activity = activity;
    }
    
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // Removing the pending post first keeps a burst of scroll events from queuing many loads.
        activity.mHandler.removeCallbacks(activity.mGetImageRunnble);
        activity.mHandler.postDelayed(activity.mGetImageRunnble, 300);
    }
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState)
    {
        return;
    }
}
