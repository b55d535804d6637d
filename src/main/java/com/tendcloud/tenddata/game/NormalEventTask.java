/*
 * Holds one serialized event and inserts it into the normal-event table when the task runs.
 */
package com.tendcloud.tenddata.game;

/** Stores one normal event. */
class NormalEventTask extends EventDbTask {
	private final String eventData;

	NormalEventTask(String eventData) {
		this.eventData = eventData;
	}

	@Override
	public void run() {
		insertNormalEvent(eventData);
	}
}
