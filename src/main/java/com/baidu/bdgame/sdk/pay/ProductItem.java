/*
 * Plain product entry with title, subtitle, type code and quantity, each set and read through
 * accessors with no checks.
 */
package com.baidu.bdgame.sdk.pay;

public class ProductItem {
    private String title;
    private int itemType;
    private String subtitle;
    /**
     * Stays 0 until setQuantity is called.
     */
    private int quantity;

    public int getQuantity() {
        return quantity;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getItemType() {
        return itemType;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
