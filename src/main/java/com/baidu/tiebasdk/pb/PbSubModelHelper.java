/*
 * Refreshes the activity's mView only when mSubPbModel exists and reports content; otherwise
 * nothing happens.
 */
package com.baidu.tiebasdk.pb;

public class PbSubModelHelper {
	
	final NewPbActivity activity;

	PbSubModelHelper(NewPbActivity activity) {
		this.activity = activity;
	}

	public void refreshIfLoaded() {
		if (activity.mSubPbModel != null && activity.mSubPbModel.hasContent()) {
			activity.mView.refresh();
		}
	}
}
