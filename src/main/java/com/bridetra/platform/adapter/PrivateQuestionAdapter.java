/*
 * Binds a user's own QuestionItem entries to list rows showing the title, the time and status
 * formatted through string resources, and a reply block. getView reuses rows through the
 * QuestionHolder tag. The reply block is shown only when the item has a non-empty reply. getItem
 * and getItemAt return the same element, the latter typed.
 */
package com.bridetra.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.ui.question.QuestionItem;
import com.bridetra.platform.util.ResourceUtils;

import java.util.ArrayList;

/**
 * 用户专属问题适配器
 * 
 */

public class PrivateQuestionAdapter extends BaseAdapter {

	private Context context;

	// 问题内容一项就是一条QuestionItem
	private ArrayList<QuestionItem> items;

	private LayoutInflater inflater;

	@Override
	public Object getItem(int position) {
		// Delegates so both accessors return the same list element.
		return getItemAt(position);
	}

	public PrivateQuestionAdapter(Context context, ArrayList<QuestionItem> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Size of the caller's list; an empty list gives 0 and no rows are requested.
		return items.size();
	}

	public QuestionItem getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QuestionHolder holder = null;
		// Views are inflated and looked up once per new row; recycled rows reuse the tagged
		// holder.
		if (convertView == null) {
			convertView = inflater
					.inflate(ResourceUtils.getLayoutId(context, "dk_fragment_private_item_title"),
							null);
			holder = new QuestionHolder();

			holder.title = (TextView) convertView.findViewById(ResourceUtils.getViewId(context, "dk_tv_my_question_title"));
			holder.time = (TextView) convertView.findViewById(ResourceUtils.getViewId(context, "dk_tv_my_question_time"));
			holder.status = (TextView) convertView.findViewById(ResourceUtils.getViewId(context, "dk_tv_question_status"));
			holder.reply = (TextView) convertView.findViewById(ResourceUtils.getViewId(context, "dk_tv_my_question_reply"));
			holder.replyLayout = (LinearLayout) convertView.findViewById(ResourceUtils.getViewId(context, "dk_layout_my_question_reply"));

			convertView.setTag(holder);
		} else {
			holder = (QuestionHolder) convertView.getTag();
		}
		// The guard only skips filling; getCount has already read the list size.
		if (items != null && items.size() != 0) {
			holder.title.setText(getItemAt(position).getTitle());
			// Time and status are placed into format strings loaded from resources, so each of
			// those strings needs a placeholder matching the value passed.
			holder.time.setText(String.format(
					context.getString(ResourceUtils.getStringId(context, "dk_customer_question_time")),
					getItemAt(position).getTime()));
			holder.status.setText(String.format(context.getString(ResourceUtils.getStringId(context, "dk_customer_question_status")),
					getItemAt(position).getStatus()));
			holder.reply.setText(getItemAt(position).getReply());
			// A null or empty reply hides the whole reply block with GONE; any other text shows
			// it, which also resets a recycled row that had hidden it.
			if (getItemAt(position).getReply() == null) {
				holder.replyLayout.setVisibility(View.GONE);
			} else if ("".equals(getItemAt(position).getReply())) {
				holder.replyLayout.setVisibility(View.GONE);
			} else {
				holder.replyLayout.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	class QuestionHolder {
		TextView title;
		TextView time;
		TextView status;
		TextView reply;
		LinearLayout replyLayout;

		private QuestionHolder() {}
	}

}
