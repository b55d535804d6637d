package com.tendcloud.tenddata.game;

import com.tendcloud.tenddata.TDGAAccount;

/**
 * Event built with the code "G12" for a mission and an item id and count. The account's id, level
 * and server are copied at creation, so the account must not be null.
 */
public class MissionEvent extends BaseEvent {
	private String gameSessionId;
	private String userId;
	private int level;
	private String gameServer;
	private String mission;
	private String itemId;
	private int itemNumber;

	public MissionEvent(String gameSessionId, TDGAAccount tdgaAccount, String mission, String itemId, int itemNumber) {
		super("G12");
		this.gameSessionId = gameSessionId;
		this.userId = tdgaAccount.getAccountId();
		this.level = tdgaAccount.getLevel();
		this.gameServer = tdgaAccount.getGameServer();
		this.mission = mission;
		this.itemId = itemId;
		this.itemNumber = itemNumber;
	}

	@Override
	protected void fillParams() {
		put("gameSessionID", this.gameSessionId)
		.put("userID", this.userId)
		.put("level", this.level)
		.put("gameServer", this.gameServer)
		.put("mission", this.mission)
		.put("itemid", this.itemId)
		.put("itemnumber", this.itemNumber);
	}
}
