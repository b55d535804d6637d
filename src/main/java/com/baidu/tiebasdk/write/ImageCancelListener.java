/*
 * Handles the cancel control of the edit screen by setting a result and closing, on the same rules
 * as the back control. When opened from the forum list it always cancels. For request code 12003
 * it saves an edited prepared bitmap and reports it through the "change" and "file_name" extras.
 * Other request codes cancel.
 */
package com.baidu.tiebasdk.write;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.Date;

final class ImageCancelListener implements View.OnClickListener
{
    private WriteImageActivity activity;

    ImageCancelListener(WriteImageActivity activity)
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
            activity.setResult(Activity.RESULT_CANCELED, intent);
        }
        else
        {
            if (activity.requestCode == 12003)
            {
                Intent intent = new Intent();

                // No result is set and nothing closes while the progress view shows a running
                // edit.
                if (activity.mProgress.getVisibility() == View.VISIBLE)
                {
                    return;
                }

                // An unedited image, or a missing or recycled prepared bitmap, skips saving and
                // reports "change" as false.
                if (!activity.isEdited || activity.mPreparedBitmap == null || activity.mPreparedBitmap.isRecycled())
                {
                    intent.putExtra("change", false);
                }
                else
                {
                    String fileName = "tieba" + String.valueOf(new Date().getTime()) + ".jpg";

                    // Only a successful save adds the file name, so the caller reads "file_name"
                    // only when "change" is true.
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

                activity.setResult(Activity.RESULT_OK, intent);
            }
            else
            {
                Intent intent = new Intent();
                activity.setResult(Activity.RESULT_CANCELED, intent);
            }
        }

        activity.finish();
    }
}
