/*
 * Clears the mention search box in place, through its editable text, when the clear control is
 * tapped.
 */
package com.baidu.tiebasdk.write;

import android.view.View;

final class ClearClickListener implements View.OnClickListener
{
    private AtListActivity activity;
    
    ClearClickListener(AtListActivity activity)
    {
        super();
        
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v)
    {
        activity.mEditText.getText().clear();
    }
}
