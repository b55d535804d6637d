/*
 * Base for the database jobs EventStore runs. The store first hands over the open database with
 * setDatabase and then calls run, so database is null until that point. The two helpers each
 * insert one row into normal_event or exception_event.
 */
package com.tendcloud.tenddata.game;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

abstract class EventDbTask implements Runnable {
    protected SQLiteDatabase database;

    public void setDatabase(SQLiteDatabase db) {
        this.database = db;
    }

    protected void insertNormalEvent(String eventData) {
        ContentValues event = new ContentValues();
        event.put("event_data", eventData);
        database.insert("normal_event", null, event);
    }

    protected void insertExceptionEvent(String eventData, String eventHashKey) {
        ContentValues event = new ContentValues();
        event.put("event_data", eventData);
        event.put("event_hash_key", eventHashKey);
        database.insert("exception_event", null, event);
    }

    @Override
	public abstract void run();

}
