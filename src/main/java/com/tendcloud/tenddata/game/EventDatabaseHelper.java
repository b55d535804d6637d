/*
 * Opens the events database file and, the first time it is created, builds both event tables from
 * the SQL held in EventStore. onUpgrade does nothing while DB_VERSION stays at 1.
 */
package com.tendcloud.tenddata.game;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class EventDatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "TDGAtcagentgame.db";
    private static final int DB_VERSION = 1;

    EventDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    EventDatabaseHelper(Context context, String name,
                        SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DebugLogger.logTagged("DatabaseUtils", "Creating database " + db.getVersion());
        if (!db.isOpen()) {
            DebugLogger.logTagged("DatabaseUtils", "Database Not Open");
            return;
        }
        db.setLockingEnabled(true);
        // Both tables are created in one transaction. Afterwards the database size is capped at
        // 1,048,576 bytes (1 MiB).
        db.beginTransaction();
        db.execSQL(EventStore.CREATE_NORMAL_TABLE_SQL);
        db.execSQL(EventStore.CREATE_EXCEPTION_TABLE_SQL);
        db.setTransactionSuccessful();
        db.endTransaction();
        db.setMaximumSize(1048576);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
