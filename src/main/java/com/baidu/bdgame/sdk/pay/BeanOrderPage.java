/*
 * Holds a Parcelable page of BeanOrder records together with the total page count. writeToParcel
 * writes the list and then the int, and readBeanOrderPage reads them back in the same order. The
 * reader passes BeanOrder's class loader so the list elements can be rebuilt as BeanOrder.
 */
package com.baidu.bdgame.sdk.pay;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BeanOrderPage implements Parcelable {

	public static final Creator<BeanOrderPage> CREATOR = new Creator<BeanOrderPage>() {
		public BeanOrderPage createFromParcel(Parcel source) {
			return readBeanOrderPage(source);
		}

		public BeanOrderPage[] newArray(int size) {
			return newBeanOrderPageArray(size);
		}

		public BeanOrderPage readBeanOrderPage(Parcel source) {
			BeanOrderPage orderPage = new BeanOrderPage();
			// readArrayList returns a new ArrayList. A list written as null comes back as null.
			orderPage.setOrderList(source.readArrayList(BeanOrder.class.getClassLoader()));
			orderPage.setTotalPage(source.readInt());
			return orderPage;
		}

		public BeanOrderPage[] newBeanOrderPageArray(int size) {
			return new BeanOrderPage[size];
		}
	};

	private List<BeanOrder> orderList;
	private int totalPage;

	/**
	 * Creates an empty order page.
	 */
	public BeanOrderPage() {
	}

	public BeanOrderPage(List<BeanOrder> orderList, int totalPage) {
		super();
		this.orderList = orderList;
		this.totalPage = totalPage;
	}

	public List<BeanOrder> getOrderList() {
		return orderList;
	}

	public void setOrderList(List<BeanOrder> orderList) {
		this.orderList = orderList;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	@Override
	public String toString() {
		return "BaiduBeanOrderPage {orderList:" + orderList + ", totalPage:" + totalPage + "}";
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(orderList);
		dest.writeInt(totalPage);
	}
}
