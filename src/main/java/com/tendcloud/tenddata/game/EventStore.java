/*
 * Persists events in SQLite and reads them back. The public and package methods are synchronized
 * on the class, so only one EventDbTask uses the database at a time. Writes go through
 * runInTransaction and reads through runQuery; each opens the database, hands it to the task and
 * closes it afterwards.
 */
package com.tendcloud.tenddata.game;

import android.database.sqlite.SQLiteDatabase;

import com.tendcloud.tenddata.TalkingDataGA;

import java.util.List;

public final class EventStore {
	static final int MAX_EVENT_COUNT = 100;
	static final int BATCH_SIZE = 10;

	static final String ID_COLUMN = "_id";
	static final String EVENT_DATA_COLUMN = "event_data";
	static final String EVENT_HASH_KEY_COLUMN = "event_hash_key";
	static final String NORMAL_EVENT_TABLE = "normal_event";
	static final String EXCEPTION_EVENT_TABLE = "exception_event";
	static final String CREATE_NORMAL_TABLE_SQL = "CREATE TABLE normal_event (_id INTEGER PRIMARY KEY autoincrement,event_data TEXT)";
	static final String CREATE_EXCEPTION_TABLE_SQL = "CREATE TABLE exception_event (_id INTEGER PRIMARY KEY autoincrement,event_data TEXT,event_hash_key TEXT)";
	/**
	 * Built when the class first loads, from whatever TalkingDataGA.appContext holds at that
	 * moment, so the context must be set before this class is first used.
	 */
	static EventDatabaseHelper dbHelper = new EventDatabaseHelper(
			TalkingDataGA.appContext);

	static synchronized List loadEvents() {
		// Runs an EventCollector against a readable database and returns what it gathered.
		EventCollector collector = new EventCollector();
		runQuery(collector);
		return collector.getEvents();
	}

	private static void runInTransaction(EventDbTask task) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		task.setDatabase(db);
		task.run();
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	public static synchronized void saveEvent(BaseEvent event) {
		// Events whose getData returns null are dropped. Exception events are cast to HashKeyed so
		// that ExceptionEventTask can merge repeats of the same crash; normal events each become a
		// new row.
		String eventData = event.getData();
		DebugLogger.logTagged("Save event data:", eventData);
		if (eventData == null) {
			return;
		}
		if (!event.isExceptionEvent()) {
			runInTransaction(new NormalEventTask(eventData));
		} else {
			HashKeyed hashKeyed = (HashKeyed) event;
			runInTransaction(new ExceptionEventTask(eventData, hashKeyed
					.getHashKey()));
		}
	}

	static synchronized void saveEvents(List events) {
		// An empty or null list is a no-op. The caller's list is cleared only after the bulk
		// insert returns; if runInTransaction throws, the list keeps its events.
		if ((events == null) || (events.size() == 0)) {
			return;
		}

		runInTransaction(new BulkInsertTask(events));
		events.clear();
	}

	private static void runQuery(EventDbTask dbTask) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		dbTask.setDatabase(db);
		dbTask.run();
		db.close();
	}

	EventStore() {
	}
}
