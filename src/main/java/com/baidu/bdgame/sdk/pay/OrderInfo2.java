/*
 * Plain order record with getters and setters for id, creation time, product name, price,
 * discount, description and a completion flag; no method checks or derives any value.
 */
package com.baidu.bdgame.sdk.pay;

public class OrderInfo2 {
    private String orderId;
    private long createTime;
    private String productName;
    /**
     * Price and discount are whole long values; no unit or range is enforced here.
     */
    private long price;
    private long discount;
    private String description;
    /**
     * Starts false until setCompleted is called.
     */
    private boolean completed = false;

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getDiscount() {
        return discount;
    }

    public void setDiscount(long discount) {
        this.discount = discount;
    }
}
