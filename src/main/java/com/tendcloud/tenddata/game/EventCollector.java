package com.tendcloud.tenddata.game;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes up to MAX_EVENT_COUNT events out of the store (normal ones first): each is {event_data, event_hash_key}, the
 * key null for a normal event; BulkInsertTask puts such a list back.
 */
class EventCollector extends EventDbTask {
	private final List<String[]> events = new ArrayList<String[]>();

	EventCollector() {
	}

	List getEvents() {
		return events;
	}

	@Override
	public void run() {
		take(EventStore.NORMAL_EVENT_TABLE, "_id,event_data");
		take(EventStore.EXCEPTION_EVENT_TABLE, "_id,event_data,event_hash_key");
	}

	private void take(String table, String columns) {
		int limit = EventStore.MAX_EVENT_COUNT - events.size();
		if (limit <= 0) {
			return;
		}
		long lastId = -1;
		Cursor cursor = database.rawQuery("SELECT " + columns + " FROM " + table + " ORDER BY _id LIMIT ?",
				new String[] {String.valueOf(limit)});
		try {
			while (cursor.moveToNext()) {
				lastId = cursor.getLong(0);
				events.add(new String[] {cursor.getString(1), cursor.getColumnCount() > 2 ? cursor.getString(2) : null});
			}
		} finally {
			cursor.close();
		}
		if (lastId >= 0) {
			database.delete(table, "_id<=?", new String[] {String.valueOf(lastId)});
		}
	}
}
