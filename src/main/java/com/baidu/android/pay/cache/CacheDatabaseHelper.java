/*
 * Opens the version-1 "cache.db" database and creates its table through CacheTable. On any version
 * change it drops cache_content and recreates it, which discards every cached row.
 */
package com.baidu.android.pay.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.android.pay.util.LogUtil;

class CacheDatabaseHelper extends SQLiteOpenHelper {

    CacheDatabaseHelper(Context context) {
        super(context, "cache.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        CacheTable.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.w("PayCache", "Upgrading database from version " + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS cache_content");
        onCreate(db);
    }

}
