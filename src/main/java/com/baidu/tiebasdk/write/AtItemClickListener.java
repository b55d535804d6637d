/*
 * Handles a tap on a row of the mention list. It reads the user at that position from the
 * activity's adapter, returns that user's display name, name, id and portrait to the caller as an
 * OK result, and closes the list.
 */
package com.baidu.tiebasdk.write;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.tiebasdk.data.MetaData;

final class AtItemClickListener implements AdapterView.OnItemClickListener
{
    private AtListActivity activity;
    
    AtItemClickListener(AtListActivity activity)
    {
        super();
        
        this.activity = activity;
    }
    
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        MetaData user = (MetaData) activity.mAdapter.getItem(position);
        // A null item is ignored and the list stays open, with no result set.
        if (user != null)
        {
            Intent intent = new Intent();
            intent.putExtra("name_show", user.getName_show());
            intent.putExtra("name", user.getName());
            intent.putExtra("id", user.getId());
            intent.putExtra("portrait", user.getPortrait());
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
