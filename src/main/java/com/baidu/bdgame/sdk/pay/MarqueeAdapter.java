package com.baidu.bdgame.sdk.pay;

/**
 * Items are addressed by position from 0 to getCount() - 1.
 */
public abstract class MarqueeAdapter {
    public abstract int getCount();

    public abstract String getLabel(int position);

    public abstract String getDescription(int position);

    public abstract boolean isEnabled(int position);
}
