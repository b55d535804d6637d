/*
 * Holds one consumption record as text fields taken from an OrderList entry, and can be sent
 * through an Android Parcel. writeToParcel writes the nine strings in a fixed order, and CREATOR
 * reads them back in the same order. The two must stay in step, because Parcel values carry no
 * names and a swap would put values into the wrong fields. Amount and date are kept as the server
 * sent them, without parsing.
 */
package com.baidu.bdgame.sdk.pay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消费记录.
 */
public class ConsumeOrder implements Parcelable {
	/**
	 * Rebuilds a record by reading strings in exactly the order writeToParcel wrote them. Adding a
	 * field means adding it at the same position in both places.
	 */
	public static final Creator<ConsumeOrder> CREATOR = new Creator<ConsumeOrder>() {
		@Override
		public ConsumeOrder[] newArray(int size) {
			return new ConsumeOrder[size];
		}
		@Override
		public ConsumeOrder createFromParcel(Parcel source) {
			ConsumeOrder consumeOrder = new ConsumeOrder();
			consumeOrder.setAppName(source.readString());
			consumeOrder.setOrderType(source.readString());
			consumeOrder.setCashOrderSerial(source.readString());
			consumeOrder.setItemName(source.readString());
			consumeOrder.setAmount(source.readString());
			consumeOrder.setStartDateTime(source.readString());
			consumeOrder.setOrderStatus(source.readString());
			consumeOrder.setStateMsg(source.readString());
			consumeOrder.setPayName(source.readString());
			return consumeOrder;
		}
	};

	private String appName;
	private String orderType;
	private String cashOrderSerial;
	private String itemName;
	private String amount;
	private String startDateTime;
	private String orderStatus;
	private String stateMsg;
	private String payName;

	/**
	 * 构造函数
	 */
	public ConsumeOrder() {
	}

	/**
	 * 构造函数
	 * @param appName 应用名称
	 * @param orderType 订单类型
	 * @param cashOrderSerial 账单流水
	 * @param itemName 商品名称
	 * @param amount 交易金额
	 * @param startDateTime 购买日期
	 * @param orderStatus 交易状态
	 * @param stateMsg 交易状态消息
	 * @param payName 支付方式
	 */
	public ConsumeOrder(String appName,
			String orderType,
			String cashOrderSerial,
			String itemName,
			String amount,
			String startDateTime,
			String orderStatus,
			String stateMsg,
			String payName) {
		// ConsumeOrderPageRequest calls this constructor only after checking that every argument
		// is non-empty. The no-argument constructor leaves all fields null for CREATOR to fill.
		this.appName = appName;
		this.orderType = orderType;
		this.cashOrderSerial = cashOrderSerial;
		this.itemName = itemName;
		this.amount = amount;
		this.startDateTime = startDateTime;
		this.orderStatus = orderStatus;
		this.stateMsg = stateMsg;
		this.payName = payName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getCashOrderSerial() {
		return cashOrderSerial;
	}

	public void setCashOrderSerial(String cashOrderSerial) {
		this.cashOrderSerial = cashOrderSerial;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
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

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getStateMsg() {
		return stateMsg;
	}

	public void setStateMsg(String stateMsg) {
		this.stateMsg = stateMsg;
	}

	public String getPayName() {
		return payName;
	}

	public void setPayName(String payName) {
		this.payName = payName;
	}

	@Override
	public String toString() {
		// Prints every field with its raw value, showing null for unset ones. A list of these
		// prints each entry this way inside ConsumeOrderPage's text.
		return ("ConsumeOrder {"
			+ "appName:" + appName + ", "
			+ "orderType:" + orderType + ", "
			+ "cashOrderSerial:" + cashOrderSerial + ", "
			+ "itemName:" + itemName + ", "
			+ "amount:" + amount + ", "
			+ "startDateTime:" + startDateTime + ", "
			+ "orderStatus:" + orderStatus + ", "
			+ "stateMsg:" + stateMsg + ", "
			+ "payName:" + payName + "}");
	}

	@Override
	public int describeContents() {
		// No file descriptors are held, so the contents flag is 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these writes is the format that CREATOR reads back.
		dest.writeString(appName);
		dest.writeString(orderType);
		dest.writeString(cashOrderSerial);
		dest.writeString(itemName);
		dest.writeString(amount);
		dest.writeString(startDateTime);
		dest.writeString(orderStatus);
		dest.writeString(stateMsg);
		dest.writeString(payName);
	}
}
