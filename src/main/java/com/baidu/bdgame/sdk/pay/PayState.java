/*
 * Pairs a pay record with a status int that starts at STATUS_NONE. setStatus accepts any int, not
 * only the three constants.
 */
package com.baidu.bdgame.sdk.pay;

public class PayState {

	public static final int STATUS_NONE = 0;
	public static final int STATUS_PENDING = 1;
	public static final int STATUS_DONE = 2;
	
	private PayRecord payMethod;
	private int status;
	
	public PayState() {
		status = STATUS_NONE;
	}
	
	public PayRecord getPayMethod() {
		return payMethod;
	}

	public void setPayMethod(PayRecord payMethod) {
		this.payMethod = payMethod;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
