/*
 * Toggles the edit screen's title bar and the beautify and rotate view together on each tap, based
 * on the title's visibility.
 */
package com.baidu.tiebasdk.write;

import android.view.View;

final class ToggleTitleListener implements View.OnClickListener
{
    private WriteImageActivity activity;

    ToggleTitleListener(WriteImageActivity activity)
    {
        super();

        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        // Any title state other than visible, including invisible, counts as hidden, so the tap
        // shows both views.
        if (activity.mTitle.getVisibility() == View.VISIBLE)
        {
            activity.mTitle.setVisibility(View.GONE);
            activity.mBeautifyRotateView.setVisibility(View.GONE);
        }
        else
        {
            activity.mTitle.setVisibility(View.VISIBLE);
            activity.mBeautifyRotateView.setVisibility(View.VISIBLE);
        }
    }
}
