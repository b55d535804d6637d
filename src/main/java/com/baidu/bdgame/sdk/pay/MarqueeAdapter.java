/*
 * Abstract source of marquee items: text, link and clickability for each position.
 */
package com.baidu.bdgame.sdk.pay;

public abstract class MarqueeAdapter {
    public abstract int getCount();

    public abstract String getText(int position);

    public abstract String getLink(int position);

    public abstract boolean isClickable(int position);
}
