/*
 * Treats payment as available whenever the channel list has at least one entry, whatever its name.
 */
package com.baidu.bdgame.sdk.pay;

public abstract class ChannelListPayment extends PaymentBase {

	@Override
	protected boolean hasChannel() {
		return channelList.getItems().size() > 0;
	}
}
