/*
 * Feeds the card list of SelectBindCardActivity straight from state held on that activity: the
 * bondCards array and, when both the activity's filterCards flag and the PayDataManager switch are
 * on, filteredCount and filteredIndexes, which map list positions to array slots. getCount and
 * getBondCard make the same two-way choice so that positions line up. getView renders each card as
 * a bank name with a debit or credit suffix plus a masked number, reusing rows through a tag-held
 * view holder.
 */
package com.baidu.android.pay.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.model.BondCard;
import com.baidu.android.pay.resource.ResourceUtil;

public class BondCardAdapter extends BaseAdapter {

    /**
     * The adapter keeps no copy of the cards; every count and lookup reads the activity's current
     * fields.
     */
    final SelectBindCardActivity activity;

    private LayoutInflater inflater;

    public BondCardAdapter(SelectBindCardActivity activity, Context context) {
        this.activity = activity;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // In filtered mode the count comes from filteredCount rather than filteredIndexes.length,
        // so filteredCount must not exceed the length of the index array.
        if (activity.filterCards && PayDataManager.getInstance().isCardFilterEnabled()) {
            return activity.filteredCount;
        } else if (null != activity.bondCards) {
            return activity.bondCards.length;
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return getBondCard(position);
    }

    public BondCard getBondCard(int position) {
        // With filterCards on but the global switch off, the unfiltered list is used.
        if (activity.filterCards && PayDataManager.getInstance().isCardFilterEnabled())
            return activity.bondCards[activity.filteredIndexes[position]];
        // With 5 cards, position 5 fails this check and yields null, which getView turns into a
        // blank row.
        if (null != activity.bondCards && position < activity.bondCards.length)
            return activity.bondCards[position];
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs follow positions, not cards.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BondCard card = getBondCard(position);
        if (null != card) {
            CardViewHolder viewHolder;
            // A recycled view is reused only if its tag is a CardViewHolder; the bare TextView
            // made for a null card has no tag, so it is replaced by a fresh inflation.
            if (null == convertView || !(convertView.getTag() instanceof CardViewHolder)) {
                viewHolder = new CardViewHolder();
                convertView = inflater.inflate(
                    ResourceUtil.getLayoutId(activity, "ebpay_list_item_bond_card_select"), null);
                viewHolder.nameView = (TextView)convertView.findViewById(ResourceUtil.getViewId(activity, "tv_bank_name"));
                viewHolder.numberView = (TextView)convertView.findViewById(ResourceUtil.getViewId(activity, "tv_card_no"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CardViewHolder)convertView.getTag();
            }

            // 2: 借记卡, 1: 信用卡
            if (card.card_type == 2) {
                viewHolder.nameView.setText(new StringBuilder().append(card.bank_name).append(
                    ResourceUtil.getString(activity, "ebpay_pay_mode_debit")).toString());
            } else if (card.card_type == 1) {
                viewHolder.nameView.setText(new StringBuilder().append(card.bank_name).append(
                    ResourceUtil.getString(activity, "ebpay_pay_mode_credit")).toString());
            } else {
                // Unknown types clear the name so a recycled row does not keep the previous card's
                // text.
                viewHolder.nameView.setText("");
            }

            // Only the last 4 digits are shown; a number of 4 or fewer shows nothing.
            if (!TextUtils.isEmpty(card.account_no) && card.account_no.length() > 4) {

                // For account_no "6222001234567890" this shows "   ****7890"; the three leading
                // spaces are part of the text.
                viewHolder.numberView.setText(new StringBuilder().append("   ****").append(
                    card.account_no.substring(card.account_no.length() - 4)).toString());
            } else {
                viewHolder.numberView.setText("");
            }

        } else {
            // A null card still yields a view, an empty untagged TextView.
            convertView = new TextView(activity);
        }

        return convertView;
    }

}
