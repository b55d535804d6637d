/*
 * Holds one page of consumption records together with the total page count, and can be passed in a
 * Parcel. The list is written first and then the count, and CREATOR reads them back in that order.
 */
package com.baidu.bdgame.sdk.pay;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 消费记录列表.
 */
public class ConsumeOrderPage implements Parcelable {
	public static final Parcelable.Creator<ConsumeOrderPage> CREATOR = new Creator<ConsumeOrderPage>() {
		@Override
		public ConsumeOrderPage[] newArray(int size) {
			return new ConsumeOrderPage[size];
		}
		@Override
		public ConsumeOrderPage createFromParcel(Parcel source) {
			ConsumeOrderPage consumeOrderPage = new ConsumeOrderPage();
			// readArrayList needs ConsumeOrder's class loader to rebuild each element through its
			// CREATOR. It returns an ArrayList whatever List type was written.
			List<ConsumeOrder> orderList = source.readArrayList(ConsumeOrder.class.getClassLoader());
			consumeOrderPage.setOrderList(orderList);
			consumeOrderPage.setTotalPage(source.readInt());
			return consumeOrderPage;
		}
	};

	private List<ConsumeOrder> orderList;
	/**
	 * Total page count taken from the reply's TotalPage, already cut to an int.
	 */
	private int totalPage;

	/**
	 * 构造函数
	 */
	public ConsumeOrderPage() {
	}

	/**
	 * 构造函数
	 * @param orderList 消费记录列表
	 * @param totalPage 总页数
	 */
	public ConsumeOrderPage(List<ConsumeOrder> orderList, int totalPage) {
		this.orderList = orderList;
		this.totalPage = totalPage;
	}

	/**
	 * 获取消费记录列表.
	 * @return 消费记录列表
	 */
	public List<ConsumeOrder> getOrderList() {
		return orderList;
	}

	/**
	 * 设置消费记录列表.
	 * @param orderList 消费记录列表
	 */
	public void setOrderList(List<ConsumeOrder> orderList) {
		this.orderList = orderList;
	}

	/**
	 * 获取总页数.
	 * @return 总页数
	 */
	public int getTotalPage() {
		return totalPage;
	}

	/**
	 * 设置总页数.
	 * @param totalPage 总页数
	 */
	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	@Override
	public String toString() {
		return ("ConsumeOrderPage {"
			+ "orderList:" + orderList + ", "
			+ "totalPage:" + totalPage + "}");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeList stores each element with its class, which is why the read side needs a class
		// loader that can find ConsumeOrder.
		dest.writeList(orderList);
		dest.writeInt(totalPage);
	}
}
