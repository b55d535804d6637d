package com.baidu.tiebasdk.model;

/**
 * The counts the forum screen's side menu shows: relays and @me.
 */
public class SidebarModel {

	private long relayCount;
	private long atMeCount;

	public long getRelayCount() {
		return relayCount;
	}

	public void setRelayCount(long count) {
		relayCount = count;
	}

	public long getAtMeCount() {
		return atMeCount;
	}

	public void setAtMeCount(long count) {
		atMeCount = count;
	}
}
