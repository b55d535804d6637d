package com.tendcloud.tenddata.game;

import com.tendcloud.tenddata.TDGAAccount;

/** The end of a game session: when it started and how many seconds it lasted. */
public class SessionEndEvent extends BaseEvent {
	private final String gameSessionId;
	private final String userId;
	private final long start;
	private final long duration;

	public SessionEndEvent(String gameSessionId, TDGAAccount tdgaAccount, long start, long duration) {
		super("G4");
		this.gameSessionId = gameSessionId;
		this.userId = tdgaAccount == null ? null : tdgaAccount.getAccountId();
		this.start = start;
		this.duration = duration;
	}

	@Override
	protected void fillParams() {
		put("gameSessionID", this.gameSessionId)
		.put("userID", this.userId)
		.put("start", this.start)
		.put("duration", this.duration);
	}
}
