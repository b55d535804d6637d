/*
 * Feeds a numbered list of common question titles to a list view. getView reuses recycled rows
 * through the CommonHolder tag and writes the 1-based row number and the title of the
 * CommonQuestionItem at that position. getItem and getItemAt return the same element, the latter
 * already typed.
 */
package com.bridetra.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridetra.platform.ui.question.CommonQuestionItem;
import com.bridetra.platform.util.ResourceUtils;

import java.util.ArrayList;

/**
 * 常见问题适配器
 *
 */

public class CommonQuestionAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<CommonQuestionItem> items;
	private LayoutInflater inflater;

	@Override
	public Object getItem(int position) {
		// Delegates to getItemAt so both accessors return the same list element.
		return getItemAt(position);
	}

	public CommonQuestionAdapter(Context context,
			ArrayList<CommonQuestionItem> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public CommonQuestionItem getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(ResourceUtils.getLayoutId(context, "dk_fragment_common_item_title"), null);
			holder = new CommonHolder();
			holder.number = (TextView) convertView.findViewById(ResourceUtils.getViewId(context, "dk_tv_question_number"));
			holder.title = (TextView) convertView.findViewById(ResourceUtils.getViewId(context, "dk_tv_question_title"));
			convertView.setTag(holder);
		} else {
			holder = (CommonHolder) convertView.getTag();
		}
		// The guard only skips filling; an empty list gives getCount 0, so the list view asks for
		// no rows.
		if (items != null && items.size() != 0) {
			// The number is position plus one, so the first row reads "1" and the fifth reads "5".
			holder.number.setText(new StringBuilder(
					String.valueOf(position + 1)).toString());
			holder.title.setText(getItemAt(position).getTitle());
		}

		return convertView;
	}

	class CommonHolder {
		TextView number;
		TextView title;

		private CommonHolder() {}
	}

}
