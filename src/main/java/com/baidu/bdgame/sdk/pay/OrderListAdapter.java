/*
 * Shows a paged, month-scoped list of consume orders. Each row shows the app name, amount, time
 * and a status icon, and can expand to show the item name, pay name, cash order serial and a
 * complain button. fetchItems requests one page of 20 from GameApi for the current yyyyMM month.
 * Success goes to loadData; a failed result, or a request that GameApi refuses, shows a toast and
 * calls refresh. isValidPage accepts only non-empty pages and adds a no-more-pages toast once more
 * than 20 items are counted. selectedPosition, written by onItemClick and read by bindItem,
 * decides which single row is expanded after each rebind.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

/**
 * 订单列表（type=7）。
 */
public class OrderListAdapter extends BaseListAdapter<ConsumeOrder, ConsumeOrderPage> {

    private static final int PAGE_SIZE = 20;

    private EmptyStateListener listener;

    /**
     * Index of the one expanded row, or -1 when none is expanded.
     */
    private int selectedPosition = -1;

    public OrderListAdapter(Context context) {
        super(context);
    }

    @Override
    protected List<ConsumeOrder> getItems(ConsumeOrderPage page) {
        return page.getOrderList();
    }

    @Override
    protected void bindItem(int i, ConsumeOrder consumeOrder, ClickableHolder holder) {
        if (consumeOrder != null) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.nameView.setText(consumeOrder.getAppName());

            viewHolder.moneyView.setText(consumeOrder.getAmount());

            // Rows whose time does not parse show no time text.
            Date date = DateFormatUtils.parseDate(consumeOrder.getStartDateTime(), "yyyyMMdd HH:mm:ss");
            if (date != null) {
                viewHolder.timeView.setText(DateFormatUtils.formatDate(date, "yyyy.M.d HH:mm"));
            } else {
                viewHolder.timeView.setText("");
            }

            // Status "0", "1" and "2" each pick an icon. Any other value hides the icon; it is
            // made visible first so a reused view shows it again.
            viewHolder.statusView.setVisibility(View.VISIBLE);
            if ("0".equals(consumeOrder.getOrderStatus())) {
                viewHolder.statusView.setImageResource(ResourceUtil.getDrawable(getContext(), "bdp_icon_pay_order_list_init"));
            } else if ("1".equals(consumeOrder.getOrderStatus())) {
                viewHolder.statusView.setImageResource(ResourceUtil.getDrawable(getContext(), "bdp_icon_pay_order_list_success"));
            } else if ("2".equals(consumeOrder.getOrderStatus())) {
                viewHolder.statusView.setImageResource(ResourceUtil.getDrawable(getContext(), "bdp_icon_pay_order_list_fail"));
            } else {
                viewHolder.statusView.setVisibility(View.INVISIBLE);
            }

            viewHolder.itemNameView.setText(consumeOrder.getItemName());
            viewHolder.payNameView.setText(consumeOrder.getPayName());
            viewHolder.orderNoView.setText(consumeOrder.getCashOrderSerial());
            // The tag is reset on every bind, so a recycled button always carries the order of the
            // row it currently shows; the click listener reads the tag at click time for this
            // reason.
            viewHolder.complainButton.setTag(consumeOrder);

            // Both branches set all three visibilities, because a recycled row may still carry the
            // expanded state of another position.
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
    protected boolean isValidPage(ConsumeOrderPage page) {
        boolean valid = (page != null && page.getOrderList() != null && page.getOrderList().size() > 0);
        // An empty page is always rejected, but the toast appears only with more than 20 items
        // already counted. An empty first page (count 0) or a single full page (count 20) is
        // rejected without a message; 21 or more items shows the no-more-pages toast.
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
        // The row is inflated with no parent.
        return LayoutInflater.from(getContext()).inflate(
                ResourceUtil.getLayout(getContext(), "bdp_adapter_pay_order_detail"), null);
    }

    @Override
    public void onItemClick(int position) {
        // Tapping the expanded row collapses it; tapping another row moves the expansion there.
        if (selectedPosition == position) {
            selectedPosition = -1;
        } else {
            selectedPosition = position;
        }
        // Every visible row is rebound so the row that was expanded before also collapses.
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
        // The month comes from the device clock at each fetch, so each request asks for the month
        // current at call time.
        String monthStr = DateFormatUtils.formatDate(new Date(), "yyyyMM");

        // A false return means the query was not sent. It shows the resource message keyed
        // bdp_error_token_invalid, then refreshes, matching the path for a failed result.
        if (!GameApi.queryConsumeOrders(getContext(), "7", monthStr, PAGE_SIZE, pageNo,
                new Callback<ConsumeOrderPage>() {

                    @Override
                    public void onResult(int statusCode, String message, ConsumeOrderPage data) {
                        // Only status 0 is treated as success; any other code shows the message
                        // that came with the result.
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
     * Holds the row's subviews, looked up once by resource name when the holder is created, so
     * binding only sets content and visibility.
     */
    class ViewHolder extends ClickableHolder {
        private TextView nameView;
        private TextView moneyView;
        private TextView timeView;
        private ImageView statusView;

        private LinearLayout detailLayout;
        private TextView itemNameView;
        private TextView payNameView;
        private TextView orderNoView;
        private Button complainButton;
        private ImageView triangleView;
        private ImageView moreView;

        private ViewHolder() {
        }

        @Override
        public void bindView(View convertView) {
            nameView = (TextView) convertView.findViewById(ResourceUtil.getId(OrderListAdapter.this.getContext(), "txt_name"));
            moneyView = (TextView) convertView.findViewById(ResourceUtil.getId(OrderListAdapter.this.getContext(), "txt_money"));
            timeView = (TextView) convertView.findViewById(ResourceUtil.getId(OrderListAdapter.this.getContext(), "txt_time"));
            statusView = (ImageView) convertView.findViewById(ResourceUtil.getId(OrderListAdapter.this.getContext(), "img_status"));

            detailLayout = (LinearLayout) convertView.findViewById(ResourceUtil.getId(OrderListAdapter.this.getContext(), "lin_detail"));
            itemNameView = (TextView) convertView.findViewById(ResourceUtil.getId(OrderListAdapter.this.getContext(), "txt_item_name"));
            payNameView = (TextView) convertView.findViewById(ResourceUtil.getId(OrderListAdapter.this.getContext(), "txt_pay_name"));
            orderNoView = (TextView) convertView.findViewById(ResourceUtil.getId(OrderListAdapter.this.getContext(), "txt_order_no"));
            complainButton = (Button) convertView.findViewById(ResourceUtil.getId(OrderListAdapter.this.getContext(), "btn_complain"));
            triangleView = (ImageView) convertView.findViewById(ResourceUtil.getId(OrderListAdapter.this.getContext(), "img_triangle"));
            moreView = (ImageView) convertView.findViewById(ResourceUtil.getId(OrderListAdapter.this.getContext(), "img_have_more"));

            // The listener is attached once per holder rather than once per bind. It gets the
            // order from the button's tag, not from a captured variable, so it follows whichever
            // row the recycled view shows.
            complainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConsumeOrder order = (ConsumeOrder) complainButton.getTag();
                }
            });
        }
    }
}
