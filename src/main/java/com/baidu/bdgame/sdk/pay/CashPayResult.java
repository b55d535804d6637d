package com.baidu.bdgame.sdk.pay;

/**
 * 现金支付接口返回的结果.
 */
public class CashPayResult {
	/**
	 * Holds the CashOrderSerial from the response. On success it is always non-empty.
	 */
	private String serial;
	
	/**
	 * 获得流水号.
	 * @return 支付流水号
	 */
	public String getSerial() {
		return serial;
	}
	
	/**
	 * 设置支付流水号.
	 * @param serial 支付流水号
	 */
	public void setSerial(String serial) {
		this.serial = serial;
	}

	/**
	 * Its count is the divisor of 100 left after trailing-zero reduction.
	 */
	private PayRecord amount;
	
	/**
	 * 获得实际支付金额.
	 * @return 支付金额
	 */
	public PayRecord getAmount() {
		return amount;
	}
	
	/**
	 * 设置实际支付金额.
	 * @param amount 支付金额
	 */
	public void setAmount(PayRecord amount) {
		this.amount = amount;
	}
}
