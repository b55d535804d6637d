/*
 * Handles the confirm control of the edit screen and always closes it. From the forum list it
 * saves an edited image and returns its name in the "filename" extra, or gives an OK result
 * without that extra. Otherwise request code 12003 returns a "delete" flag. Any other request
 * returns the launching intent's data for an unedited image, or the saved edit through the
 * "change" and "file_name" extras.
 */
package com.baidu.tiebasdk.write;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.Date;

final class ImageSaveListener implements View.OnClickListener
{
    private WriteImageActivity activity;

    ImageSaveListener(WriteImageActivity activity)
    {
        super();

        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        if (activity.isFromFrs)
        {
            Intent intent = new Intent();

            // An unedited image, a missing or recycled prepared bitmap, or a failed save each
            // gives an OK result with no file name.
            if (activity.isEdited && activity.mPreparedBitmap != null && !activity.mPreparedBitmap.isRecycled())
            {
                String fileName = "tieba" + String.valueOf(new Date().getTime()) + ".jpg";

                if (activity.saveFile(fileName))
                {
                    intent.putExtra("filename", fileName);
                }
            }

            activity.setResult(Activity.RESULT_OK, intent);
        }
        else
        {
            Intent intent = null;
            
            if (activity.requestCode == 12003)
            {
                intent = new Intent();
                intent.putExtra("delete", true);
            }
            else
            {
                intent = new Intent();
    
                if (!activity.isEdited)
                {
                    // An unedited image passes the launching intent's data straight back.
                    intent.setData(activity.getIntent().getData());
                    activity.setResult(Activity.RESULT_OK, intent);
                }
                else if (activity.mPreparedBitmap == null || activity.mPreparedBitmap.isRecycled())
                {
                    intent.putExtra("change", false);
                }
                else
                {
                    // The name is built from the current time in milliseconds, as in the back and
                    // cancel handlers.
                    String fileName = "tieba" + String.valueOf(new Date().getTime()) + ".jpg";
    
                    if (activity.saveFile(fileName))
                    {
                        intent.putExtra("change", true);
                        intent.putExtra("file_name", fileName);
                    }
                    else
                    {
                        intent.putExtra("change", false);
                    }
                }
            }

            activity.setResult(Activity.RESULT_OK, intent);
        }

        activity.finish();
    }
}
