/*
 * Abstract model for a grid of payment channels. Subclasses supply the items, while the base holds
 * the Context.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;

public abstract class PayChannelAdapter {
    private Context context;

    public PayChannelAdapter(Context context) {
        this.context = context;
    }

    /**
     * Looks up a drawable whose resource name equals getItemName(position), so item names must
     * match drawable names.
     */
    public int getIconResource(int position) {
        String itemName = getItemName(position);
        int id = ResourceUtil.getDrawableId(context, itemName);
        return id;
    }

    public abstract int getCount();

    public abstract String getItemName(int position);

    public abstract int getColumnCount();

    public abstract String getName(int position);

    public abstract void onItemClick(int position);

    public abstract int getMarkResource(int position);

    public abstract boolean isEnabled(int position);

    public abstract PayChannel getPayChannel(int position);

    public Context getContext() {
        return context;
    }

}
