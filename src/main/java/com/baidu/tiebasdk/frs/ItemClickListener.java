/*
 * Opens the tapped thread's screen, first recording that thread in the activity so later steps
 * such as the reply gate know which one was chosen.
 */
package com.baidu.tiebasdk.frs;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.tiebasdk.data.ThreadData;
import com.baidu.tiebasdk.pb.NewPbActivity;

/**
 * A thread tapped: its thread screen opens (its result comes back as 18003).
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {

	private final FrsActivity activity;

	ItemClickListener(FrsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// The header and footer page rows give no ThreadData, so taps on them do nothing.
		if (item instanceof ThreadData) {
			ThreadData thread = (ThreadData) item;
			activity.mThreadId = thread.getTid();
			activity.mThreadData = thread;
			NewPbActivity.startFromThread(activity, thread, FrsActivity.FRS_TO_PB, 18003, false, false, activity.mIsAd);
		}
	}
}
