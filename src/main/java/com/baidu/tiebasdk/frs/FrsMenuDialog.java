package com.baidu.tiebasdk.frs;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.baidu.tiebasdk.TiebaSDK;
import com.baidu.tiebasdk.data.ThreadData;

/**
 * A thread's menu: read only the author's posts (not for anonymous authors) or read from the last post.
 */
final class FrsMenuDialog {

	private final FrsActivity activity;
	private final ThreadData thread;

	FrsMenuDialog(FrsActivity activity, ThreadData thread) {
		this.activity = activity;
		this.thread = thread;
	}

	AlertDialog create(final boolean anonymous) {
		String host = activity.getString(TiebaSDK.getStringIdByName(activity, "see_host"));
		String reverse = activity.getString(TiebaSDK.getStringIdByName(activity, "see_reverse"));
		String[] items = anonymous ? new String[] { reverse } : new String[] { host, reverse };
		return new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				if (!anonymous && which == 0) {
					activity.gotoPbHost(thread);
				} else {
					activity.gotoPbReverse(thread);
				}
			}
		}).create();
	}
}
