package com.baidu.bdgame.sdk.pay;

/**
 * 跳转支付接口请求返回的结果.
 */
public class CashPayJumpResult {
	/**
	 * On success this is non-empty, as checked in CashPayJumpRequest.
	 */
	private String jumpUrl;
	
	/**
	 * 获得跳转URL.
	 * @return 跳转URL
	 */
	public String getJumpUrl() {
		return jumpUrl;
	}

	/**
	 * 设置跳转URL.
	 * @param jumpUrl 跳转URL
	 */
	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}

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
}
