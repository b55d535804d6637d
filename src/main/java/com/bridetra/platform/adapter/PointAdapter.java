/*
 * Lists point records, each with a time, a description and a signed amount. A time title bar is
 * shown only when a record's time differs from the record above it. getView reuses rows through
 * PointHolder, colours the amount by record type, and compares each record's time with the
 * previous one in the list. Grouping therefore depends on records with equal times being next to
 * each other in the list.
 */
package com.bridetra.platform.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridetra.platform.model.PointRecord;
import com.bridetra.platform.util.ResourceUtils;

import java.util.ArrayList;

/**
 * 积分记录适配器
 */

public class PointAdapter extends BaseAdapter {
	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * The list order matters, because getView compares each record's time with the one before it.
	 */
	private ArrayList<PointRecord> records = null;

	/**
	 * 构造函数 使用listview展示积分记录列表
	 * 
	 * @param context
	 * @param r
	 *            积分记录列表
	 */
	public PointAdapter(Context context, ArrayList<PointRecord> r) {
		this.context = context;
		this.records = r;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PointHolder holder = null;
		// A row is inflated only when none is recycled; otherwise its holder comes from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					ResourceUtils.getLayoutId(context, "dk_point_lv_item_port"), null);
			holder = new PointHolder();
			holder.time = (TextView) convertView.findViewById(ResourceUtils.getViewId(context, "lv_point_time"));
			holder.description = (TextView) convertView.findViewById(ResourceUtils.getViewId(context, "lv_point_description"));
			holder.amount = (TextView) convertView.findViewById(ResourceUtils.getViewId(context, "lv_point_amount"));
			holder.info = (TextView) convertView.findViewById(ResourceUtils.getViewId(context, "lv_point_info"));
			holder.titleLayout = (RelativeLayout)convertView.findViewById(ResourceUtils.getViewId(context, "lv_point_rl_title"));
			convertView.setTag(holder);
		} else {
			holder = (PointHolder) convertView.getTag();
		}

		holder.time.setText(records.get(position).getTime());
		holder.description.setText(records.get(position).getDescription());

		// Type "1" gets a plus sign and the first colour, and every other type gets a minus sign
		// and the second; type "1" with amount 20 shows "+20积分".
		if (records.get(position).getType().equals("1")) {
			holder.amount.setText("+" + records.get(position).getAmount() + "积分");
			holder.amount.setTextColor(Color.parseColor("#67b64b"));
		} else {
			holder.amount.setText("-" + records.get(position).getAmount() + "积分");
			holder.amount.setTextColor(Color.parseColor("#e04e34"));
		}

		// 与上一条时间相同时隐藏标题栏
		if (position > 0
				&& records.get(position).getTime()
						.equals(records.get(position - 1).getTime())) {
			// The position > 0 test keeps the lookup of position - 1 in range; times A, A, B show
			// the bar on rows 0 and 2 only, and GONE frees the hidden bar's space.
			holder.titleLayout.setVisibility(View.GONE);
		} else {
			holder.titleLayout.setVisibility(View.VISIBLE);
		}
		
		// Row 0 always shows the title bar.
		if(position == 0){
			holder.titleLayout.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Holds one row's views; info is looked up but not set by getView.
	 */
	class PointHolder {
		TextView time;
		TextView description;
		TextView amount;
		TextView info;
		
		RelativeLayout titleLayout;

		private PointHolder() {}
	}

}
