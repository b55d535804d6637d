package com.baidu.tiebasdk.frs;

import android.view.View;
import android.widget.AdapterView;

/**
 * The good (featured) switch: position 0 shows all threads, any other the good ones of class id.
 */
final class GoodItemClickListener implements AdapterView.OnItemClickListener {

	private final FrsActivity activity;

	GoodItemClickListener(FrsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.mIsGood = position != 0;
		activity.mGoodId = id;
		activity.mPageType = activity.mIsGood ? FrsActivity.GOOD_FRS : FrsActivity.NORMAL_FRS;
		activity.refresh();
	}
}
