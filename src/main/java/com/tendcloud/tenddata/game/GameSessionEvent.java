/*
 * Session-start event built with the code "G3". The constructor copies the account's id, level,
 * gender and account-type indexes, server, name and age at creation, so later changes to the
 * account do not alter the saved event. interval is the whole-second gap that SessionManager
 * passes in.
 */
package com.tendcloud.tenddata.game;

import com.tendcloud.tenddata.TDGAAccount;

public class GameSessionEvent extends BaseEvent {
	private String gameSessionId;
	private String userId;
	private int level;
	private int sex;
	private int accountType;
	private String gameServer;
	private String accountName;
	private int age;
	private int interval;

	public GameSessionEvent(String gameSessionId, TDGAAccount tdgaAccount, int interval) {
		super("G3");
		this.gameSessionId = gameSessionId;
		// tdgaAccount must not be null, since every field is read from it right away.
		this.userId = tdgaAccount.getAccountId();
		this.level = tdgaAccount.getLevel();
		this.sex = tdgaAccount.getGender().index();
		this.accountType = tdgaAccount.getAccountType().index();
		this.gameServer = tdgaAccount.getGameServer();
		this.accountName = tdgaAccount.getAccountName();
		this.age = tdgaAccount.getAge();
		this.interval = interval;
	}

	@Override
	protected void fillParams() {
		put("gameSessionID", this.gameSessionId)
		.put("userID", this.userId)
		.put("level", this.level)
		.put("sex", this.sex)
		.put("account", this.accountName)
		.put("accountType", this.accountType)
		.put("gameServer", this.gameServer)
		.put("age", this.age)
		.put("interval", this.interval);
	}
}
