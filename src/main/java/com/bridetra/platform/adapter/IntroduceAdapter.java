/*
 * Binds IntroduceItem question and answer pairs to list rows, each labelled with its 1-based
 * index. getView inflates "dk_introduce_lv_item_port" only when no recycled row is offered, and it
 * keeps the three text views in an IntroduceHolder set as the row tag. It rewrites the question,
 * answer and index of the item at that position on every call.
 */
package com.bridetra.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridetra.platform.model.IntroduceItem;
import com.bridetra.platform.util.ResourceUtils;

import java.util.ArrayList;

/** 游戏介绍适配器 */

public class IntroduceAdapter extends BaseAdapter {
	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * The caller's list is used as is; its size drives getCount, so it must not be null.
	 */
	private ArrayList<IntroduceItem> introduces = null;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param ints
	 */
	public IntroduceAdapter(Context context, ArrayList<IntroduceItem> ints) {
		this.context = context;
		this.introduces = ints;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return introduces.size();
	}

	@Override
	public Object getItem(int position) {
		return introduces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IntroduceHolder holder = null;
		// Views are inflated and looked up only for a new row; recycled rows take their holder
		// from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					ResourceUtils.getLayoutId(context, "dk_introduce_lv_item_port"),
					null);
			holder = new IntroduceHolder();
			holder.question = (TextView) convertView.findViewById(ResourceUtils.getViewId(context, "tv_introduce_question"));
			holder.answer = (TextView) convertView.findViewById(ResourceUtils.getViewId(context, "tv_introduce_answer"));
			holder.index = (TextView) convertView.findViewById(ResourceUtils.getViewId(context, "textView_index"));
			convertView.setTag(holder);
		} else {
			holder = (IntroduceHolder) convertView.getTag();
		}

		// Both texts are set on every bind so a reused row never shows a stale pair.
		holder.question.setText(introduces.get(position).getQuestion());
		holder.answer.setText(introduces.get(position).getAnswer());
		// The index is 1-based: position 0 shows "1" and position 4 shows "5".
		holder.index.setText(new StringBuilder(String.valueOf(position + 1))
				.toString());
		return convertView;
	}

	/**
	 * Holds a row's question, answer and index views for reuse through the tag.
	 */
	class IntroduceHolder {
		TextView question;
		TextView answer;
		TextView index;

		private IntroduceHolder() {}
	}
}
