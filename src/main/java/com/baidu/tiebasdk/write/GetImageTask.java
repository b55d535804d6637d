/*
 * Loads the resized image file for posting in the background and puts it on the edit screen as the
 * activity's base bitmap. On completion and on cancel it clears the activity's task field and
 * hides the progress view that covers the load.
 */
package com.baidu.tiebasdk.write;

import android.graphics.Bitmap;
import android.view.View;

import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.tiebasdk.util.ImageFileUtil;
import com.baidu.tiebasdk.util.TiebaLog;

final class GetImageTask extends BdAsyncTask<Object, Object, Bitmap>
{
    private WriteImageActivity activity;

    GetImageTask(WriteImageActivity activity)
    {
        super();

        this.activity = activity;
    }

    @Override
    protected final Bitmap doInBackground(Object[] params)
    {
        return loadBitmap();
    }

    @Override
    protected final void onPostExecute(Bitmap result)
    {
        super.onPostExecute(result);

        activity.mTask = null;
        activity.mBitmap = result;
        activity.mProgress.setVisibility(View.GONE);

        // When loading failed or was cancelled, the result is null, so the base bitmap becomes
        // null and nothing is drawn.
        if (result != null && !result.isRecycled() && activity.mBitmap != null)
        {
            activity.mImage.setImageBitmap(activity.mBitmap);
        }
    }

    private Bitmap loadBitmap()
    {
        Bitmap bitmap = null;
        
        try
        {
            bitmap = ImageFileUtil.loadBitmap(null, "tieba_resized_image_sdk");

            // A bitmap that finishes loading after cancellation is recycled, so a cancelled load
            // returns null.
            if (this.isCancelled() && bitmap != null && !bitmap.isRecycled())
            {
                bitmap.recycle();
                bitmap = null;
            }
        }
        catch (Exception e)
        {
            // Load errors are only logged, and the task then returns null.
            TiebaLog.e(getClass().getName(), "GetImageTask", e.toString());
        }
            
        return bitmap;
    }

    @Override
    protected final void onPreExecute()
    {
        activity.mProgress.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }
    
    @Override
    public final void cancel()
    {
        activity.mTask = null;
        activity.mProgress.setVisibility(View.GONE);

        super.cancel(true);
    }
}
