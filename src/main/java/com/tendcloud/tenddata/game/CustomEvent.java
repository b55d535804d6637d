/*
 * Builds the "G10" record for an event the game names itself: the constructor captures the session
 * id, the account id, the event id and the parameter map, and fillParams copies them into the
 * record when BaseEvent.getData serializes it.
 */
package com.tendcloud.tenddata.game;

import com.tendcloud.tenddata.TDGAAccount;

import org.json.JSONObject;

import java.util.Map;

/** An event the game names itself, with its own parameters. */
public class CustomEvent extends BaseEvent {
	private final String gameSessionId;
	private final String userId;
	private final String eventId;
	private final Map eventData;

	public CustomEvent(String gameSessionId, TDGAAccount tdgaAccount, String eventId, Map eventData) {
		super("G10");
		this.gameSessionId = gameSessionId;
		// A null account gives a null userID instead of failing, and the id is read here, so a
		// later account switch does not change this event.
		this.userId = tdgaAccount == null ? null : tdgaAccount.getAccountId();
		this.eventId = eventId;
		this.eventData = eventData;
	}

	@Override
	protected void fillParams() {
		// fillParams reads the map field at fill time and wraps it in a JSONObject, so a null map
		// or id stays null, and JSONObject.put with a null value leaves that key out of the
		// record.
		put("gameSessionID", this.gameSessionId)
		.put("userID", this.userId)
		.put("eventID", this.eventId)
		.put("params", this.eventData == null ? null : new JSONObject(this.eventData));
	}
}
