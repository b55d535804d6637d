/*
 * Requests portraits for the mention list rows currently on screen through the adapter's image
 * loader. Each request gets a callback that draws the image into its row. Visible positions are
 * read at run time.
 */
package com.baidu.tiebasdk.write;

import com.baidu.tiebasdk.data.MetaData;
import com.baidu.tiebasdk.util.TiebaLog;

final class LoadPortraitRunnable implements Runnable
{
    /**
     * Package-visible so the portrait callback can reach the list through this runnable.
     */
    final AtListActivity activity;

    LoadPortraitRunnable(AtListActivity activity)
    {
        super();

        this.activity = activity;
    }

    @Override
    public final void run()
    {
        try
        {
            int start = activity.mListView.getFirstVisiblePosition();
            int end = activity.mListView.getLastVisiblePosition();

            // The adapter count also bounds the loop, so visible positions past the last item are
            // never read.
            for (int i = start; i <= end && i < activity.mAdapter.getCount(); i++)
            {
                MetaData user = (MetaData) activity.mAdapter.getItem(i);

                if (user != null && user.getPortrait() != null)
                {
                    activity.mAdapter.getImageLoader().loadImage(user.getPortrait(), new PortraitCallback(this));
                }
            }
        }
        catch (Exception e)
        {
            // Any error while walking the rows is logged, and the pass ends without a retry.
            TiebaLog.e(getClass().getName(), "mGetImageRunnble.run", e.getMessage());
        }
    }
}
