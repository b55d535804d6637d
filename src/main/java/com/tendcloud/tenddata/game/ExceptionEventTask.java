/*
 * Stores an exception event while merging repeats. Rows are matched by event_hash_key, and on a
 * match the "repeat" counter inside the stored JSON "eventData" object is raised by one instead of
 * a new row being added. A new row is inserted when no row matches or when the stored JSON cannot
 * be parsed.
 */
package com.tendcloud.tenddata.game;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

class ExceptionEventTask extends EventDbTask {
    private String eventData;
    private String hashKey;

    public ExceptionEventTask(String eventData, String hashKey) {
        this.eventData = eventData;
        this.hashKey = hashKey;
    }

    @Override
	public void run() {
        Cursor cursor = null;
        try {
            StringBuilder buf = new StringBuilder();
            buf.append("SELECT _id,event_data,event_hash_key");
            buf.append(" from ");
            buf.append("exception_event");
            buf.append(" where ");
            buf.append("event_hash_key");
            buf.append(" =?");
            cursor = this.database.rawQuery(buf.toString(),
                    new String[]{this.hashKey});

            // Only the first matching row is updated. For example, a stored
            // {"eventData":{"repeat":2,...}} becomes repeat 3, and the incoming eventData is not
            // written.
            if (cursor.moveToFirst()) {
                String oldEventData = cursor.getString(1);
                int id = cursor.getInt(0);
                String newEventData = incrementRepeat(oldEventData);
                if (newEventData != null) {
                    ContentValues values = new ContentValues();
                    values.put("event_data", newEventData);
                    this.database.update("exception_event", values, "_id=?", new String[]{String.valueOf(id)});
                    return;
                }
            }

            // Reached for a new hash key, or when incrementRepeat returns null; in that case the
            // unreadable row stays and a second row with the same key is added.
            insertExceptionEvent(this.eventData, this.hashKey);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Returns null if the text is not JSON, has no "eventData" object, or has no "repeat" value
     * convertible to an int. The caller then inserts a new row.
     */
    private static String incrementRepeat(String eventData) {
        String str = null;
        try {
            JSONObject eventJObj = new JSONObject(eventData);
            JSONObject eventDataJObj = eventJObj.getJSONObject("eventData");

            int repeat = eventDataJObj.getInt("repeat");

            eventDataJObj.remove("repeat");
            eventDataJObj.put("repeat", repeat + 1);
            str = eventJObj.toString();
        } catch (JSONException localJSONException) {
        }
        return str;
    }
}
