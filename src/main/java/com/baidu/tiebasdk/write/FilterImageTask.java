/*
 * Applies one edit to the edit screen's image off the main thread and shows the result. The
 * background step copies a source bitmap and scales it when a side exceeds 600 pixels. It rotates
 * the copy for codes "0" and "1" and flips it for "2" and "3"; any other code only copies and
 * scales. On completion the result replaces, and recycles, the activity's prepared bitmap, and
 * rotations or flips are also applied to the base bitmap. The progress view and delete control are
 * toggled around the run.
 */
package com.baidu.tiebasdk.write;

import android.graphics.Bitmap;
import android.view.View;

import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.tiebasdk.util.ImageUtil;

final class FilterImageTask extends BdAsyncTask<String, Object, Bitmap>
{
    private WriteImageActivity activity;
    private String filterType;
    private Bitmap filteredBitmap;
    /**
     * Set in the background step and read again on the main thread to decide whether the base
     * bitmap must also be transformed.
     */
    private Boolean rotateFlag;
    private Boolean flipFlag;

    FilterImageTask(WriteImageActivity activity)
    {
        super();

        this.activity = activity;
        this.filterType = null;
        this.filteredBitmap = null;
        this.rotateFlag = false;
        this.flipFlag = false;
    }

    @Override
    protected final Bitmap doInBackground(String[] params)
    {
        filterType = params[0];

        if (activity.mBitmap != null || activity.mPreparedBitmap != null)
        {
            // The code string is later parsed to an int and handed to the rotate or flip helper
            // unchanged.
            if (filterType.equals("0") || filterType.equals("1"))
            {
                rotateFlag = true;
            }
            else if (filterType.equals("2") || filterType.equals("3"))
            {
                flipFlag = true;
            }
    
            // Other codes start from the base bitmap, while rotations and flips start from the
            // prepared bitmap when one is usable, so they stack on earlier edits.
            if (!rotateFlag && !flipFlag)
            {
                if (!activity.mBitmap.isRecycled())
                {
                    // A mutable copy is worked on, so the background step never changes the
                    // bitmaps the activity holds.
                    filteredBitmap = activity.mBitmap.copy(activity.mBitmap.getConfig(), true);
                }
            }
            else
            {
                if (activity.mPreparedBitmap != null && !activity.mPreparedBitmap.isRecycled())
                {
                    filteredBitmap = activity.mPreparedBitmap.copy(activity.mPreparedBitmap.getConfig(), true);
                }
                else if (!activity.mBitmap.isRecycled())
                {
                    filteredBitmap = activity.mBitmap.copy(activity.mBitmap.getConfig(), true);
                }
            }
    
            // Example: a 1200 by 800 copy has a side over 600 and goes to scaleBitmap with 600,
            // while a 500 by 400 copy is kept as is.
            if (filteredBitmap.getWidth() > 600 || filteredBitmap.getHeight() > 600)
            {
                filteredBitmap = ImageUtil.scaleBitmap(filteredBitmap, 600);
            }        
    
            if (rotateFlag)
            {
                filteredBitmap = ImageUtil.rotateBitmap(filteredBitmap, Integer.parseInt(filterType));
            }
            else if (flipFlag)
            {
                filteredBitmap = ImageUtil.flipBitmap(filteredBitmap, Integer.parseInt(filterType));
            }
    
            return filteredBitmap;
        }
        else
        {
            return null;
        }
    }

    @Override
    protected final void onPostExecute(Bitmap result)
    {
        activity.mProgress.setVisibility(View.GONE);
        activity.mDelete.setClickable(true);

        if (result != null && !result.isRecycled())
        {
            activity.isEdited = true;
            activity.mImage.setImageBitmap(result);

            // 旋转或翻转
            if (activity.mBitmap != null && (rotateFlag || flipFlag))
            {
                // The base bitmap gets the same scaling and rotation or flip, so a later edit that
                // starts from the base keeps the new orientation.
                if (activity.mBitmap.getWidth() > 600 || activity.mBitmap.getHeight() > 600)
                {
                    activity.mBitmap = ImageUtil.scaleBitmap(activity.mBitmap, 600);
                }

                if (rotateFlag)
                {
                    activity.mBitmap = ImageUtil.rotateBitmap(activity.mBitmap, Integer.parseInt(filterType));
                }
                else if (flipFlag)
                {
                    activity.mBitmap = ImageUtil.flipBitmap(activity.mBitmap, Integer.parseInt(filterType));
                }
            }

            // The previous prepared bitmap is recycled before the fresh result takes its place.
            if (activity.mPreparedBitmap != null && !activity.mPreparedBitmap.isRecycled())
            {
                activity.mPreparedBitmap.recycle();
            }

            activity.mPreparedBitmap = result;
        }
    }

    @Override
    protected final void onPreExecute()
    {
        // While the progress view shows, further filter taps are ignored, and the delete control
        // stays disabled until the task ends or is cancelled.
        activity.mProgress.setVisibility(View.VISIBLE);
        activity.mDelete.setClickable(false);
    }

    @Override
    public final void cancel()
    {
        // The partial result is recycled unless it has already become the prepared bitmap.
        if (filteredBitmap != null && !filteredBitmap.isRecycled() && activity.mPreparedBitmap != filteredBitmap)
        {
            filteredBitmap.recycle();
        }

        filteredBitmap = null;

        activity.mProgress.setVisibility(View.GONE);
        activity.mDelete.setClickable(true);

        super.cancel(true);
    }
}
