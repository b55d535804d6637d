/*
 * Binds a list of CashCardItem objects to list rows, one row per item, with the position used as
 * the row id. getView inflates the "dk_tool_lv_cashcard_port" layout only when no recycled row is
 * offered, caches its child views in a CashCardHolder stored as the row tag, and then refills
 * every field from the item at that position. The use state string decides whether an icon or a
 * text view is shown, and the platform flag picks one of two platform drawables.
 */
package com.bridetra.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetra.platform.model.CashCardItem;
import com.bridetra.platform.util.ResourceUtils;

import java.util.ArrayList;

/** 现金券适配器 */

public class CashCardAdapter extends BaseAdapter {

	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * Held by reference, not copied, so getCount and getView always read the caller's current
	 * list; it must not be null because getCount calls size on it.
	 */
	private ArrayList<CashCardItem> cashCards = null;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param cc
	 */
	public CashCardAdapter(Context context, ArrayList<CashCardItem> cc) {
		this.context = context;
		this.cashCards = cc;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return cashCards.size();
	}

	@Override
	public Object getItem(int position) {
		return cashCards.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids change whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CashCardHolder holder = null;
		// A new row is inflated and its children looked up only once; a recycled row already
		// carries its holder in the tag, so later binds skip every findViewById.
		if (convertView == null) {
			// Passing null as the parent means the list view does not apply the root layout
			// parameters of the inflated layout.
			convertView = inflater.inflate(
					ResourceUtils.getLayoutId(context, "dk_tool_lv_cashcard_port"),
					null);
			holder = new CashCardHolder();
			holder.platformType = (TextView) convertView.findViewById(ResourceUtils.getViewId(context, "dk_cashcoupon_platform_type_tv"));
			holder.date = (TextView) convertView.findViewById(ResourceUtils.getViewId(context, "dk_cashcoupon_date_type_tv"));
			holder.number = (TextView) convertView.findViewById(ResourceUtils.getViewId(context, "dk_cashcoupon_number"));
			holder.useIcon = (ImageView) convertView.findViewById(ResourceUtils.getViewId(context, "dk_cashcoupon_use_iv"));
			holder.platformIcon = (ImageView) convertView.findViewById(ResourceUtils.getViewId(context, "dk_cashcoupon_platform_type_iv"));
			holder.useText = (TextView)convertView.findViewById(ResourceUtils.getViewId(context, "dk_cashcoupon_use_tv"));
			convertView.setTag(holder);
		} else {
			holder = (CashCardHolder) convertView.getTag();
		}
		// Every bind overwrites all the text fields, so a recycled row never keeps the previous
		// item's data.
		holder.platformType.setText(cashCards.get(position).getPlatformType());
		// Start and end are joined after the prefix; start "A" and end "B" give "有效期：A-B".
		holder.date.setText("有效期：" + cashCards.get(position).getStartDate() + "-"
				+ cashCards.get(position).getEndDate());
		holder.number.setText(cashCards.get(position).getNumber());

		// States "0" and "2" show the icon with different drawables and hide the text, and "1"
		// does the reverse; INVISIBLE rather than GONE keeps the hidden view's space so the row
		// does not shift.
		if (cashCards.get(position).getUseState().equals("0")) {
			holder.useIcon.setVisibility(View.VISIBLE);
			holder.useText.setVisibility(View.INVISIBLE);
			holder.useIcon.setBackgroundResource(ResourceUtils.getDrawableId(context, "dk_prizecard_used"));
		} else if (cashCards.get(position).getUseState().equals("1")) {
			holder.useIcon.setVisibility(View.INVISIBLE);
			holder.useText.setVisibility(View.VISIBLE);
		} else if (cashCards.get(position).getUseState().equals("2")) {
			holder.useIcon.setVisibility(View.VISIBLE);
			holder.useText.setVisibility(View.INVISIBLE);
			holder.useIcon.setBackgroundResource(ResourceUtils.getDrawableId(context, "dk_prizecard_invaild"));
		}

		// Only flag "0" selects the no-platform drawable; any other value selects the platform
		// drawable.
		if (cashCards.get(position).getPlatformFlag().equals("0")) {
			holder.platformIcon.setImageResource(ResourceUtils.getDrawableId(context, "dk_cashcoupon_no_platform"));
		} else {
			holder.platformIcon.setImageResource(ResourceUtils.getDrawableId(context, "dk_cashcoupon_platform"));
		}

		return convertView;
	}

	/**
	 * Caches the six child views of one row and lives in the row tag for reuse.
	 */
	class CashCardHolder {
		TextView platformType;
		TextView date;
		TextView number;
		ImageView useIcon;
		ImageView platformIcon;
		TextView useText;

		private CashCardHolder() {}
	}
}
