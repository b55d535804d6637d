/*
 * Holds an order's serial, price in cents, status code and description, and converts them to the
 * platform's OrderStatus. status is one of the four int constants and stays STATUS_UNKNOWN until
 * setStatus is called.
 */
package com.baidu.bdgame.sdk.pay;

import com.baidu.platformsdk.OrderStatus;

/**
 * 订单信息.
 */
public class OrderInfo {

	/** 未知 */
	public static final int STATUS_UNKNOWN = -1;
	
	/** 提交中 */
	public static final int STATUS_SUBMIT = 0;
	
	/** 成功 */
	public static final int STATUS_SUCCESS = 1;
	
	/** 失败 */
	public static final int STATUS_FAIL = 2;

	private String platformOrderId;
	private String cpOrderSerial;
	/**
	 * Price in cents, copied unchanged into OrderStatus.
	 */
	private long priceCent;
	private String statusDesc;
	private int status = STATUS_UNKNOWN;

	public String getPlatformOrderId() {
		return platformOrderId;
	}

	public void setPlatformOrderId(String platformOrderId) {
		this.platformOrderId = platformOrderId;
	}

	public String getCpOrderSerial() {
		return cpOrderSerial;
	}

	public void setCpOrderSerial(String cpOrderSerial) {
		this.cpOrderSerial = cpOrderSerial;
	}

	public long getPriceCent() {
		return priceCent;
	}

	public void setPriceCent(long orderPriceCent) {
		this.priceCent = orderPriceCent;
	}

	public int getStatus() {
		return status;
	}
	
	/**
	 * 转换为接口返回值.
	 * @return OrderStatus
	 */
	public OrderStatus toOrderStatus() {
		// A new OrderStatus is built on each call, filled with the serial, price and description,
		// so later changes to it do not reach this object.
		OrderStatus orderStatus = new OrderStatus();
		orderStatus.setCpOrderSerial(cpOrderSerial);
		orderStatus.setOrderPriceCent(priceCent);
		orderStatus.setStatusDesc(statusDesc);
		
		// Each known code maps to its enum value. Any other int, such as 5 or the default -1,
		// becomes Unknown.
		OrderStatus.Status statusValue;
		if (status == STATUS_SUBMIT) {
			statusValue = OrderStatus.Status.Submit;
		} else if (status == STATUS_SUCCESS) {
			statusValue = OrderStatus.Status.Success;
		} else if (status == STATUS_FAIL) {
			statusValue = OrderStatus.Status.Fail;
		} else {
			statusValue = OrderStatus.Status.Unknown;
		}
		
		orderStatus.setStatus(statusValue);
		return orderStatus;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatusDesc() {
		return statusDesc;
	}

	public void setStatusDesc(String statusDesc) {
		this.statusDesc = statusDesc;
	}
}
