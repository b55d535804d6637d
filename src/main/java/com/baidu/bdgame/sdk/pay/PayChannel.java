/*
 * Mutable description of a payment channel: an integer type that defaults to 0, a title, a name,
 * and the list of PayOption entries offered under it.
 */
package com.baidu.bdgame.sdk.pay;

import java.util.List;

public class PayChannel {
    private int type = 0;

    private String title;

    private String name;

    /**
     * Null until setItems is called. Wildcard typing lets one channel hold options that carry
     * different data types.
     */
    private List<PayOption<?>> items;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<PayOption<?>> getItems() {
        return items;
    }

    public void setItems(List<PayOption<?>> items) {
        this.items = items;
    }
}
