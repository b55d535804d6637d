/*
 * Closes the mention list when tapped without setting a result, so no user is returned to the
 * caller.
 */
package com.baidu.tiebasdk.write;

import android.view.View;

final class CloseClickListener implements View.OnClickListener
{
    private AtListActivity activity;
    
    CloseClickListener(AtListActivity activity)
    {
        super();
        
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v)
    {
        activity.finish();
    }
}
