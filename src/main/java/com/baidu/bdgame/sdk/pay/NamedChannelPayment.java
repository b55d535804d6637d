/*
 * Makes payment available only when the channel list holds an entry with the subclass's name. That
 * entry is stored in channel, which later requests and postResult read.
 */
package com.baidu.bdgame.sdk.pay;

public abstract class NamedChannelPayment extends PaymentBase {

	private String channelName;
	
	public NamedChannelPayment(String channelName) {
		this.channelName = channelName;
	}

	@Override
	protected boolean hasChannel() {
		
		PayOption option = findChannel(channelName);
		if (option == null) {
			return false;
		}
		channel = option;
		Logger.logDebug(AliKuaiPayment.class.getSimpleName(), "paychannel ok");
		return true;
	}

}
