/*
 * Carries the cash order serial and parameter string that CashOrderRequest2 parses from its
 * response, plus a channel that the request fills with a fixed literal.
 */
package com.baidu.bdgame.sdk.pay;

public class CashOrderInfo2 {
	
	private String serial;
	private String parameter;
	private String channel;
	
	
	public String getParameter() {
		return parameter;
	}
	
	public void setParameter(String parameter) {
		this.parameter = parameter;
	}
	
	public String getSerial() {
		return serial;
	}
	
	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}
}
