/*
 * Shows the menu for a held-down thread after saving that thread as the activity's current one.
 */
package com.baidu.tiebasdk.frs;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.tiebasdk.data.ThreadData;

/**
 * A thread held down: its menu (host only, reverse order) shows.
 */
final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

	private final FrsActivity activity;

	ItemLongClickListener(FrsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (!(item instanceof ThreadData)) {
			// Returning false for the page rows leaves the long press unconsumed.
			return false;
		}
		ThreadData thread = (ThreadData) item;
		activity.mThreadId = thread.getTid();
		activity.mThreadData = thread;
		// Runs before showFrsMenu so that the dialog it shows is built for this thread.
		activity.prepareFrsMenuDialog(thread);
		activity.frsView.showFrsMenu();
		return true;
	}
}
