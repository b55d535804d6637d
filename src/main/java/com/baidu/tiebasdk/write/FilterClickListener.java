/*
 * Starts an edit on the image edit screen when a tagged button is tapped, passing the tag text to
 * the activity's filter task as the operation code.
 */
package com.baidu.tiebasdk.write;

import android.view.View;

final class FilterClickListener implements View.OnClickListener
{
    private WriteImageActivity activity;

    FilterClickListener(WriteImageActivity activity)
    {
        super();

        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        // Taps are ignored while the progress view shows or while neither the base nor the
        // prepared bitmap exists.
        if (activity.mProgress.getVisibility() != View.VISIBLE && (activity.mBitmap != null || activity.mPreparedBitmap != null))
        {
            if (v.getTag() != null)
            {
                activity.isEdited = false;
                activity.startFilterTask(v.getTag().toString());
            }
        }
    }
}
