/*
 * Binds ChargeCardItem objects to list rows that show a date, value, card number, password and
 * type, and lets the user copy the number or the password by long-pressing it. Rows are inflated
 * once, and their child views are cached in a ChargeCardHolder kept in the row tag. Each getView
 * call rewrites the texts and replaces both long-click listeners. The listeners capture that
 * bind's position and read the item from the list when pressed, not when bound.
 */
package com.bridetra.platform.adapter;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bridetra.platform.model.ChargeCardItem;
import com.bridetra.platform.util.ResourceUtils;

import java.util.ArrayList;

/**
 *充值卡适配器
 */

public class ChargeCardAdapter extends BaseAdapter {

	private Context context = null;
	private LayoutInflater inflater = null;
	private ArrayList<ChargeCardItem> chargeCards = null;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param cc
	 */
	public ChargeCardAdapter(Context context, ArrayList<ChargeCardItem> cc) {
		this.context = context;
		this.chargeCards = cc;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return chargeCards.size();
	}

	@Override
	public Object getItem(int position) {
		return chargeCards.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so it is not stable across reorders.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChargeCardHolder holder = null;
		// Only a brand-new row is inflated; a recycled row reuses the holder in its tag.
		if (convertView == null) {
			convertView = inflater
					.inflate(ResourceUtils.getLayoutId(context, "dk_tool_lv_chargecard_port"), null);
			holder = new ChargeCardHolder();
			holder.date = (TextView) convertView.findViewById(ResourceUtils.getViewId(context, "tv_list_chargecarddate"));
			holder.value = (TextView) convertView.findViewById(ResourceUtils.getViewId(context, "textView_value"));
			holder.number = (TextView) convertView.findViewById(ResourceUtils.getViewId(context, "tv_chargecard_number"));
			holder.password = (TextView) convertView.findViewById(ResourceUtils.getViewId(context, "tv_chargecardpassword"));
			holder.type = (TextView) convertView.findViewById(ResourceUtils.getViewId(context, "tv_chargecardtype"));
			convertView.setTag(holder);
		} else {
			holder = (ChargeCardHolder) convertView.getTag();
		}
		// All five texts are rewritten on every bind so a recycled row shows the current item.
		holder.date.setText(chargeCards.get(position).getDate());
		holder.value.setText(chargeCards.get(position).getValue());
		holder.number.setText(chargeCards.get(position).getCardNumber());
		holder.password.setText(chargeCards.get(position).getPassword());
		holder.type.setText(chargeCards.get(position).getType());
		
		// A new listener is set on every bind so a recycled row copies the number of the item now
		// at this position; the value is trimmed, so surrounding spaces are not put on the
		// clipboard.
		holder.number.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				// The android.text ClipboardManager is used, whose setText replaces the clipboard
				// content with plain text.
				ClipboardManager clipboard = (ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(chargeCards.get(position).getCardNumber().trim());
				Toast.makeText(context, "卡号已复制到剪贴板", Toast.LENGTH_SHORT).show();
				// Returning false leaves the long press unconsumed, so the view's other long-press
				// handling can still run.
				return false;
			}
		});
		
		// The password uses the same copy flow, trimmed the same way, with its own toast text.
		holder.password.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				ClipboardManager clipboard = (ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(chargeCards.get(position).getPassword().trim());
				Toast.makeText(context, "密码已复制到剪贴板", Toast.LENGTH_SHORT).show();
				return false;
			}
		});
		
		return convertView;
	}

	class ChargeCardHolder {
		TextView date;
		TextView value;
		TextView number;
		TextView password;
		TextView type;

		private ChargeCardHolder() {}
	}
}
