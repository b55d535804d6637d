/*
 * Keeps a single SQLite table, "cache_content", that records cached files by URL with their
 * on-disk path, post hash, expiry, auth level and timestamps, and removes those files from disk
 * when rows are replaced or deleted. One process-wide instance wraps an SQLiteOpenHelper. query
 * stamps a new access_time on the rows it finds by calling update2. update2 and delete2 call query
 * to read the stored file paths. The data methods are synchronized on the instance, so these
 * nested calls re-enter the same monitor on the calling thread.
 */
package com.baidu.android.pay.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.baidu.android.pay.util.LogUtil;

import java.io.File;

public class CacheDatabase {
    /**
     * Guards the first creation of instance; the volatile field lets the unlocked null check in
     * getInstance see a fully built object.
     */
    private static Object lock = new Object();

    private static volatile CacheDatabase instance = null;

    private SQLiteOpenHelper helper;

    private CacheDatabase(Context context) {
        if (helper == null) {
            helper = new CacheDatabaseHelper(context);
        }
    }

    /**
     * The helper is built from the context given on the first call; contexts passed later are
     * ignored.
     */
    public static CacheDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized( lock ) {
                if (instance == null) {
                    instance = new CacheDatabase(context);
                }
            }
        }
        return instance;
    }

    @Override
    protected void finalize() throws Throwable {
        if (helper != null) {
            helper.close();
            helper = null;
        }
        super.finalize();
    }

    public synchronized Cursor query(String[] projection, String selection,
                                    String[] selectionArgs, String sortOrder) {
        Cursor c = null;
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("cache_content");
        try {
            // The writable database is opened because a non-empty result leads straight into an
            // update.
            c = qb.query(helper.getWritableDatabase(), projection, selection,
                    selectionArgs, null, null, sortOrder);
            // The touch reuses the query's selection, so every matched row gets the same current
            // time. update2 is given only access_time, so it skips its file-replacement branch and
            // does not call query again.
            if (c != null && c.getCount() > 0) {
                ContentValues cv = new ContentValues();
                cv.put("access_time", System.currentTimeMillis());
                update2(cv, selection, selectionArgs);
            }
        } catch(Exception e) {
            // Errors are ignored; the cursor may be null here.
        }

        // The cursor is handed back open, and the caller must close it; a failure inside the touch
        // can still return a non-null cursor.
        return c;
    }

    public synchronized int update2(ContentValues values, String where, String[] whereArgs) {

        // Only the known columns are copied from values, and any other keys are dropped.
        ContentValues cv = new ContentValues();
        String s = null;
        s = values.getAsString("URL");
        if (s != null) {
            cv.put("URL", s);
        }
        String filePath = null;
        filePath = values.getAsString("file_path");
        // When a new cache file replaces an old one, the old cache file is deleted.
        if (filePath != null && new File(filePath).exists()) {
            // File-related columns change only when the new path exists on disk; otherwise the
            // rows only get URL, if given, and access_time.
            cv.put("file_path", filePath);
            cv.put("update_time", System.currentTimeMillis());
            // Missing post_hash, expires or auth_level are written as 0, not left unchanged.
            Integer i = values.getAsInteger("post_hash");
            if (i != null) {
                cv.put("post_hash", i);
            }else{
                cv.put("post_hash", 0);
            }
            Long l = values.getAsLong("expires");
            if (l != null) {
                cv.put("expires", l);
            }else{
                cv.put("expires", 0);
            }
            i = values.getAsInteger("auth_level");
            if (i != null) {
                cv.put("auth_level", i);
            }else{
                cv.put("auth_level", 0);
            }
            
            String oldFilePath = null;
            // The old path is read before the update so the previous file is still known; this
            // nested query also stamps access_time on those rows.
            Cursor oldFileInfos = query(null, where, whereArgs, null);
            if (oldFileInfos != null) {
                int columnIndex = oldFileInfos.getColumnIndex("file_path");

                try {
                    // Take the file path from the last matching row.
                    if (oldFileInfos.moveToPosition(oldFileInfos.getCount() - 1)) {
                        oldFilePath = oldFileInfos.getString(columnIndex);
                    }

                } catch (Exception e) {
                    LogUtil.e("PayCache", "Unknow error:", e);
                } finally {
                    oldFileInfos.close();
                }
                // Example: a row holding "/c/old" updated with an existing "/c/new" deletes
                // "/c/old", while the same path is kept so the file just written survives.
                if (oldFilePath != null && !filePath.equals(oldFilePath)) {
                    try{
                        (new File(oldFilePath)).delete();
                    }catch (Exception e){
                        LogUtil.e("CacheLib", "Meet some error when delete expired file.", e);
                    }
                }
            }
        }
        // access_time is always set, so even values with no known keys update every matching row;
        // the return value is the number of rows changed.
        cv.put("access_time", System.currentTimeMillis());
        return helper.getWritableDatabase().update("cache_content", cv,
                where, whereArgs);
    }

    public synchronized void insert2(ContentValues values) {
        ContentValues cv = new ContentValues();
        String cacheFileName = values.getAsString("URL");
        cv.put("URL", cacheFileName);
        
        String filePath = values.getAsString("file_path");
        // A null path makes the File constructor throw NullPointerException, which is logged, and
        // the row is then inserted without a file_path.
        try {
            // filePath may not exist, so we should check the file exist
            if (new File(filePath).exists()) {
                cv.put("file_path",
                        filePath);

            }
        } catch(Exception e) {
            LogUtil.e("PayCache", "Cached File path is null.", e);
        }
        Integer i = values.getAsInteger("post_hash");
        if(i == null){
            cv.put("post_hash", 0);
        }else{
            cv.put("post_hash", i);
        }
        Long l = values.getAsLong("expires");
        if(l == null){
            cv.put("expires", 0);
        }else{
            cv.put("expires", l);
        }
        // One timestamp is used so update_time and access_time start equal.
        long curTime = System.currentTimeMillis();
        cv.put("update_time", curTime);
        cv.put("access_time", curTime);
        i = values.getAsInteger("auth_level");
        if (i == null) {
            cv.put("auth_level", 0);
        } else {
            cv.put("auth_level", i);
        }
        // A failed insert, whether it returns -1 or throws, ends in the SQLException below.
        try {
            long rowId = helper.getWritableDatabase().insert("cache_content", null, cv);
            if (rowId > 0) {
                return;
            }
        } catch (Exception e) {
        }
        throw new SQLException("Failed to insert into");
    }

    public synchronized int delete2(String where, String[] whereArgs) {
        int deleteCount = 0;
        // The query also stamps access_time on the rows about to be removed.
        Cursor cursor = query(null, where, whereArgs, null);
        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex("file_path");
            int cursorCount = cursor.getCount();
            // Every matching row's file is deleted before the rows are removed; a failed delete is
            // logged and does not stop the loop.
            for (int i = 0; i < cursorCount; i++) {
                cursor.moveToPosition(i);
                String fileName = cursor.getString(columnIndex);
                if (fileName != null){
                    try{
                        (new File(fileName)).delete();
                    }catch (Exception e){
                        LogUtil.e("PayCache", "Meet some error when delete expired file.", e);
                    }
                } 
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // A database error leaves the returned count at 0, even if files were already removed from
        // disk.
        try {
            int i = helper.getWritableDatabase().delete("cache_content", where, whereArgs);
            deleteCount = i;
        } catch (Exception e) {
        }
        return deleteCount;
    }
}
