/*
 * Mutable bean holding a success flag, a PayRecord, two separate PayChannel slots and a PayChannel
 * list, each read and written through plain accessors with no checks.
 */
package com.baidu.bdgame.sdk.pay;

import java.util.List;

public class PayResult {
	
	private PayRecord payMethod;
	/**
	 * Stays false until setSuccessful(true) is called.
	 */
	private boolean successful;

	private PayChannel first;

	private PayChannel second;

	private List<PayChannel> groups;
	
	public PayRecord getPayMethod() {
		return payMethod;
	}
	
	public void setPayMethod(PayRecord payMethod) {
		this.payMethod = payMethod;
	}

	public boolean isSuccessful() {
		return successful;
	}

	public void setSuccessful(boolean successful) {
		this.successful = successful;
	}

	public PayChannel getFirst() {
		return first;
	}

	public void setFirst(PayChannel first) {
		this.first = first;
	}

	public PayChannel getSecond() {
		return second;
	}

	public void setSecond(PayChannel second) {
		this.second = second;
	}

	public List<PayChannel> getGroups() {
		return groups;
	}

	/**
	 * Stores the caller's list reference as is, so later changes to that list show through
	 * getGroups.
	 */
	public void setGroups(List<PayChannel> groups) {
		this.groups = groups;
	}
}
