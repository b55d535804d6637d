package com.baidu.bdgame.sdk.pay;

/**
 * Outcome of a payment: the pay record used and whether it succeeded.
 */
public class PayResult {
	
	private PayRecord payMethod;
	private boolean successful;
	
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
}
