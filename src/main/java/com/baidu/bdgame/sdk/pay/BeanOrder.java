/*
 * Holds one order record as a Parcelable value: an int order type, followed by six strings for
 * serial, amount, start date-time, channel, money and item name. BeanOrderListRequest builds
 * instances with the full constructor, one for each entry it parses. CREATOR rebuilds an instance
 * by reading the fields in exactly the order writeToParcel writes them. Any added or reordered
 * field must be changed in both places; otherwise the values read back shift into the wrong
 * fields.
 */
package com.baidu.bdgame.sdk.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class BeanOrder implements Parcelable {

    public static final Creator<BeanOrder> CREATOR = new Creator<BeanOrder>() {
        public BeanOrder createFromParcel(Parcel source) {
            return readBeanOrder(source);
        }

        public BeanOrder[] newArray(int size) {
            return newBeanOrderArray(size);
        }

        // Reads the int type first and then the six strings from serial to item name, mirroring
        // writeToParcel. Each string is restored through its setter, so a null written as a string
        // comes back as null.
        public BeanOrder readBeanOrder(Parcel source) {
            BeanOrder order = new BeanOrder();
            order.setOrderType(source.readInt());
            order.setOrderSerial(source.readString());
            order.setAmount(source.readString());
            order.setStartDateTime(source.readString());
            order.setChannel(source.readString());
            order.setOrderMoney(source.readString());
            order.setItemName(source.readString());
            return order;
        }

        // Each slot of the array starts as null.
        public BeanOrder[] newBeanOrderArray(int size) {
            return new BeanOrder[size];
        }
    };
    private int orderType;
    private String orderSerial;
    private String amount;
    private String startDateTime;
    private String channel;
    private String orderMoney;
    private String itemName;


    /**
     * Creates an empty order.
     */
    public BeanOrder() {
    }


    /**
     * All values are stored as given, with no checks; BeanOrderListRequest has already checked the
     * required ones before it calls this.
     */
    public BeanOrder(int orderType, String orderSerial, String amount, String startDateTime, String channel,
                     String orderMoney, String itemName) {
        super();
        this.orderType = orderType;
        this.orderSerial = orderSerial;
        this.amount = amount;
        this.startDateTime = startDateTime;
        this.channel = channel;
        this.orderMoney = orderMoney;
        this.itemName = itemName;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getOrderSerial() {
        return orderSerial;
    }

    public void setOrderSerial(String orderSerial) {
        this.orderSerial = orderSerial;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(String orderMoney) {
        this.orderMoney = orderMoney;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    @Override
    public String toString() {
        return "BaiduBeanOrder {orderType:" + orderType + ", orderSerial:" + orderSerial + ", amount:" + amount
                + ", startDateTime:" + startDateTime + ", channel:" + channel + ", orderMoney:" + orderMoney
                + ", itemName:" + itemName + "}";
    }


    /**
     * The parcel carries no file descriptors, so no content flags are reported.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must stay in step with readBeanOrder in CREATOR.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(orderType);
        dest.writeString(orderSerial);
        dest.writeString(amount);
        dest.writeString(startDateTime);
        dest.writeString(channel);
        dest.writeString(orderMoney);
        dest.writeString(itemName);
    }
}
