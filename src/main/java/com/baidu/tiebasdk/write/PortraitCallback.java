/*
 * Draws a loaded portrait into the mention list view whose tag equals the portrait URL, reaching
 * the list through the runnable's activity.
 */
package com.baidu.tiebasdk.write;

import android.widget.ImageView;

import com.baidu.adp.widget.ImageView.BdImage;
import com.baidu.tbadk.imageManager.TbImageCallback;

final class PortraitCallback implements TbImageCallback
{
    private LoadPortraitRunnable runnable;

    PortraitCallback(LoadPortraitRunnable runnable)
    {
        this.runnable = runnable;
    }

    @Override
    public final void imageLoaded(BdImage imageDrawable, String imageUrl, boolean isNeedFrame)
    {
        ImageView imageView = null;

        imageView = (ImageView) runnable.activity.mListView.findViewWithTag(imageUrl);

        if (imageView != null && imageDrawable != null)
        {
            imageDrawable.drawImageTo(imageView);
            // Clearing the tag means later callbacks for the same URL no longer find this view.
            imageView.setTag(null);
        }
    }
}
