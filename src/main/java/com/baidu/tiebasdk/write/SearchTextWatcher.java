/*
 * Watches the mention search box. An edit that changes the text reschedules the suggestion
 * runnable 300 ms out, so lookups wait until typing pauses. The clear control shows only while the
 * box holds text.
 */
package com.baidu.tiebasdk.write;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher
{
    private AtListActivity activity;
    
    SearchTextWatcher(AtListActivity activity)
    {
        super();
        
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s)
    {
        String str = s.toString();

        if (str != null)
        {
            // Removing the pending post before reposting restarts the 300 ms wait on every change.
            if (!str.equals(activity.mPreEditString))
            {
                activity.mHandler.removeCallbacks(activity.mSuggestRunnable);
                activity.mHandler.postDelayed(activity.mSuggestRunnable, 300);
            }

            if (str.length() > 0)
            {
                activity.mDelete.setVisibility(View.VISIBLE);
            }
            else
            {
                activity.mDelete.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        // The text before each edit is saved so afterTextChanged can skip rescheduling when an
        // edit leaves the text unchanged.
        activity.mPreEditString = activity.mEditText.getText().toString();
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
        return;
    }
}
