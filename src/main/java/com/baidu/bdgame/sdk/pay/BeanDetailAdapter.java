/*
 * Shows a paged, month-scoped list of bean orders in which each row can expand to show a detail
 * area. fetchItems requests one page of 20 from GameApi for the current yyyyMM month. A successful
 * result goes to loadData; a failed result, or a request that GameApi refuses, shows a toast and
 * calls refresh. isValidPage accepts only non-empty pages. onItemClick and bindItem share
 * selectedPosition, so a tap changes which single row is expanded and the rebind that follows
 * redraws every row to match.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

/**
 * 百度豆明细列表（type=15）。
 */
public class BeanDetailAdapter extends BaseListAdapter<BeanOrder, BeanOrderPage> {

	private static final int PAGE_SIZE = 20;

	private EmptyStateListener listener;

	/**
	 * Index of the one expanded row, or -1 when none is expanded; onItemClick writes it and
	 * bindItem reads it.
	 */
	private int selectedPosition = -1;

	public BeanDetailAdapter(Context context) {
		super(context);
	}

	@Override
	protected List<BeanOrder> getItems(BeanOrderPage page) {
		return page.getOrderList();
	}

	@Override
	protected void bindItem(int i, BeanOrder item, ClickableHolder holder) {
		if (item != null) {
			ViewHolder viewHolder = (ViewHolder) holder;
			viewHolder.nameView.setText(item.getChannel());

			// Rows whose time does not parse show no time text.
			Date date = DateFormatUtils.parseDate(item.getStartDateTime(), "yyyyMMdd HH:mm:ss");
			if (date != null) {
				viewHolder.timeView.setText(DateFormatUtils.formatDate(date, "yyyy.M.d HH:mm"));
			} else {
				viewHolder.timeView.setText("");
			}

			viewHolder.orderNoView.setText(item.getOrderSerial());
			String bdIncome = "";
			// Types 1 and 8 show the recharge label and money with a "+" sign, and types 2 and 4
			// show the consume label and item name with a "-" sign. Any other type blanks both
			// fields and adds no sign, so type 2 with amount 30 shows "-30" and type 5 with amount
			// 30 shows "30".
			if (item.getOrderType() == 1 || item.getOrderType() == 8) {
				viewHolder.moneyLabelView.setText(ResourceUtil.getString(getContext(), "bdp_paycenter_order_list_recharge_money_label"));
				// The string resource is used as a format pattern, and the order money is
				// substituted into it.
				viewHolder.moneyView.setText(getContext().getString(ResourceUtil.getStringId(getContext(), "bdp_paycenter_order_list_recharge_money"), item.getOrderMoney()));
				bdIncome = "+";
			} else if (item.getOrderType() == 2 || item.getOrderType() == 4) {
				viewHolder.moneyLabelView.setText(ResourceUtil.getString(getContext(), "bdp_paycenter_order_list_consume_content"));
				viewHolder.moneyView.setText(item.getItemName());
				bdIncome = "-";
			} else {
				viewHolder.moneyLabelView.setText("");
				viewHolder.moneyView.setText("");
			}
			viewHolder.beanView.setText(bdIncome + item.getAmount());

			// Views are recycled, so both branches set all three visibilities; otherwise a reused
			// row could keep the expanded look of an earlier position.
			if (i == selectedPosition) {
				viewHolder.detailLayout.setVisibility(View.VISIBLE);
				viewHolder.moreView.setVisibility(View.INVISIBLE);
				viewHolder.triangleView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.detailLayout.setVisibility(View.GONE);
				viewHolder.moreView.setVisibility(View.VISIBLE);
				viewHolder.triangleView.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected boolean isValidPage(BeanOrderPage page) {
		boolean valid = (page != null && page.getOrderList() != null && page.getOrderList().size() > 0);
		// An empty page is always rejected, but the no-more-pages toast appears only when more
		// than 20 items are already counted. An empty first page (count 0) or exactly one full
		// page (count 20) is rejected silently; with 21 or more items the toast is shown.
		if (!valid && getCount() > PAGE_SIZE) {
			ToastUtil.showToast(getContext(), ResourceUtil.getString(getContext(), "bdp_amazing_loading_no_more_page"));
		}

		return valid;
	}

	@Override
	protected ClickableHolder createViewHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.bindView(view);
		holder.attachTo(view, this);
		return holder;
	}

	@Override
	protected void updateViewHolder(ClickableHolder holder) {
	}

	@Override
	protected View newView() {
		return LayoutInflater.from(getContext()).inflate(
				ResourceUtil.getLayout(getContext(), "bdp_adapter_pay_baidu_bean_detail"), null);
	}

	@Override
	public void onItemClick(int position) {
		// Tapping the expanded row collapses it by resetting to -1. Tapping any other row makes
		// that row the only expanded one.
		if (selectedPosition == position) {
			selectedPosition = -1;
		} else {
			selectedPosition = position;
		}
		// Every row is rebound so the previously expanded row also collapses, not just the tapped
		// one.
		notifyDataSetChanged();
		super.onItemClick(position);
	}

	@Override
	protected void onStateChanged(boolean empty) {
		if (this.listener != null) {
			this.listener.onStateChanged(empty);
		}
	}

	@Override
	protected void fetchItems(int pageNo) {
		// The month is recomputed from the device clock on each fetch, as year then month digits.
		String monthStr = DateFormatUtils.formatDate(new Date(), "yyyyMM");

		// A false return from queryBeanOrders takes the same toast-and-refresh path as a failed
		// result, but shows the resource message keyed bdp_error_token_invalid instead of a server
		// message.
		if (!GameApi.queryBeanOrders(getContext(), "15", monthStr, PAGE_SIZE, pageNo,
				new Callback<BeanOrderPage>() {

					@Override
					public void onResult(int statusCode, String message, BeanOrderPage data) {
						// Only status 0 counts as success; any other code toasts the message that
						// came with the result.
						if (statusCode == 0) {
							loadData(data);
						} else {
							ToastUtil.showToast(getContext(), message);
							refresh();
						}
					}
				})) {

			ToastUtil.showToast(getContext(), ResourceUtil.getString(getContext(), "bdp_error_token_invalid"));
			refresh();
		}
	}

	public void setListener(EmptyStateListener listener) {
		this.listener = listener;
	}

	
	/**
	 * Holds the row's subviews, found once by resource name through ResourceUtil.getId when the
	 * holder is created, so bindItem only sets their content and visibility.
	 */
	class ViewHolder extends ClickableHolder {
		private TextView nameView;
		private TextView beanView;
		private TextView timeView;

		private LinearLayout detailLayout;
		private TextView moneyLabelView;
		private TextView moneyView;
		private TextView orderNoView;
		private ImageView triangleView;
		private ImageView moreView;

		private ViewHolder() {
		}

		@Override
		public void bindView(View convertView) {
			nameView = (TextView) convertView.findViewById(ResourceUtil.getId(BeanDetailAdapter.this.getContext(), "txt_name"));
			beanView = (TextView) convertView.findViewById(ResourceUtil.getId(BeanDetailAdapter.this.getContext(), "txt_bean"));
			timeView = (TextView) convertView.findViewById(ResourceUtil.getId(BeanDetailAdapter.this.getContext(), "txt_time"));

			detailLayout = (LinearLayout) convertView.findViewById(ResourceUtil.getId(BeanDetailAdapter.this.getContext(), "lin_detail"));
			moneyLabelView = (TextView) convertView.findViewById(ResourceUtil.getId(BeanDetailAdapter.this.getContext(), "txt_money_label"));
			moneyView = (TextView) convertView.findViewById(ResourceUtil.getId(BeanDetailAdapter.this.getContext(), "txt_money"));
			orderNoView = (TextView) convertView.findViewById(ResourceUtil.getId(BeanDetailAdapter.this.getContext(), "txt_order_no"));
			triangleView = (ImageView) convertView.findViewById(ResourceUtil.getId(BeanDetailAdapter.this.getContext(), "img_triangle"));
			moreView = (ImageView) convertView.findViewById(ResourceUtil.getId(BeanDetailAdapter.this.getContext(), "img_have_more"));
		}
	}
}
