package com.baidu.bdgame.sdk.pay;

import android.content.Context;

public abstract class PayChannelAdapter {
    private Context context;

    public PayChannelAdapter(Context context) {
        this.context = context;
    }

    /**
     * The icon is the drawable whose name equals the item name, so each channel name needs a
     * matching drawable resource.
     */
    public int getIconResId(int position) {
        String itemName = getItemName(position);
        int id = ResourceUtil.getDrawableId(context, itemName);
        return id;
    }

    public abstract int getItemCount();

    public abstract String getItemName(int position);

    public abstract int getDefaultIndex();

    public abstract String getItemDescription(int position);

    public abstract void setSelected(int position);

    /**
     * Defaults to the description; override it to show a different label.
     */
    public String getDisplayName(int position) {
        return getItemDescription(position);
    }

    public abstract int getItemAmount(int position);

    public abstract boolean isItemAvailable(int position);

    public abstract PayChannel getItemInfo(int position);

    public Context getContext() {
        return context;
    }

}
