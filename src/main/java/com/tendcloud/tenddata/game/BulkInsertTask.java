package com.tendcloud.tenddata.game;

import java.util.List;

/** Puts events taken by EventCollector back into their tables. */
class BulkInsertTask extends EventDbTask {
	private final List events;

	BulkInsertTask(List events) {
		this.events = events;
	}

	@Override
	public void run() {
		for (Object item : events) {
			String[] event = (String[]) item;
			if (event[1] == null) {
				insertNormalEvent(event[0]);
			} else {
				insertExceptionEvent(event[0], event[1]);
			}
		}
	}
}
