/*
 * Stores and looks up downloaded files in the cache_content table, keyed by URL, a POST parameter
 * hash and auth level. getCachedFile returns a still-valid file and refreshes its access time. It
 * deletes rows whose file is gone, and rows whose expiry has passed while the network is up.
 * putCacheEntry inserts or updates the row after a successful download, and createTable defines
 * the columns both methods use.
 */
package com.baidu.android.pay.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.baidu.android.pay.util.LogUtil;
import com.baidu.android.pay.util.NetworkUtil;
import com.baidu.android.pay.util.SQLUtil;

import java.io.File;

/**
 * Cache table helper. Each cache entry records the cache file path, the update
 * time, the expiry and the last access time of a request.
 * 
 */
public class CacheTable implements BaseColumns {
    /**
     * Both methods build their selection arguments in this column order: url, post hash, auth
     * level.
     */
    private static final String requestSelection = SQLUtil.getSelectionAnd(new String[] { "URL", "post_hash", "auth_level" });
    private static final String idSelection = SQLUtil.getSelectionAnd(new String[] { _ID });

    /**
     * Returns the cached file for the given request, or null if there is no
     * valid cache entry.
     * 
     * @param request
     *            The request whose cache file to return.
     * @return The cache file.
     */
    public static File getCachedFile(Context context, CacheManager cacheManager, CacheRequest request) {
        File cacheFile = null;
        // With no POST parameters the hash argument is "0", matching the column default; otherwise
        // it is the list's hashCode, so equal lists in the same order map to the same row.
        String[] parameters = new String[] { request.url, String.valueOf(0), String.valueOf(request.authLevel) };
        if (request.postParams != null) {
            parameters[1] = String.valueOf(request.postParams.hashCode());
        }
        CacheDatabase database = CacheDatabase.getInstance(context);
        Cursor cursor = database.query(null, requestSelection, parameters, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                String cachePath = cursor.getString(cursor.getColumnIndexOrThrow("file_path"));
                long expires = cursor.getLong(cursor.getColumnIndexOrThrow("expires"));
                long updateTime = cursor.getLong(cursor.getColumnIndexOrThrow("update_time"));
                File file = new File(cachePath);
                cacheFile = file;
                // A row whose file is gone is deleted and treated as a miss.
                if (!file.exists()) {
                    database.delete2(requestSelection, parameters);
                    cacheFile = null;
                } else {
                    // -2：永不过期
                    if (expires == -2L) {
                        // Entries with -2 never expire; only the access time is touched.
                        ContentValues values = new ContentValues();
                        values.put("access_time", System.currentTimeMillis());
                        database.update2(values, requestSelection, parameters);
                    } else {
                        // Example: updateTime 1,000, expires 500 and now 1,600 give 1,600 - 1,500
                        // = 100 > 0, so the entry is stale; at now 1,500 the difference is 0 and
                        // it is still fresh.
                        boolean isStale = true;
                        long currentTime = System.currentTimeMillis();
                        // 过期(使用过期时间/日期)
                        if ((currentTime - (updateTime + expires)) > 0) {
                            isStale = true;
                        } else {
                            isStale = false;
                        }
                        // A stale entry is dropped only when the network is up, so offline callers
                        // still get the old file, with its access time refreshed.
                        if (isStale && NetworkUtil.isNetworkAvailable(context)) {
                            database.delete2(requestSelection, parameters);
                            cacheFile = null;
                        } else {
                            ContentValues values = new ContentValues();
                            values.put("access_time", currentTime);
                            database.update2(values, requestSelection, parameters);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged, and the method returns whatever cacheFile held at that point,
            // which may be the found file.
            LogUtil.e("PayCache", e.getLocalizedMessage(), e);
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {

            }
        }
        return cacheFile;
    }

    /**
     * Stores a cache entry for the given request and file.
     * 
     * @param file
     *            The cache file.
     */
    static void putCacheEntry(Context context, CacheRequest request, File file) {
        // Builds the same three key values as getCachedFile, so the row written here is the one
        // later looked up.
        String[] values = new String[] { request.url, String.valueOf(0), String.valueOf(request.authLevel) };
        if (request.postParams != null) {
            values[1] = String.valueOf(request.postParams.hashCode());
        }
        CacheDatabase database = CacheDatabase.getInstance(context);
        ContentValues contentValues = new ContentValues();
        {
            contentValues.put("URL", request.url);
            contentValues.put("file_path", file.getAbsolutePath());
            contentValues.put("expires", request.expires);
            contentValues.put("post_hash", values[1]);
            contentValues.put("auth_level", request.authLevel);
        }
        // Updates the matching row if one exists, else inserts one; expires is copied from the
        // request, so -2 stays never-expiring.
        Cursor cursor = database.query(null, requestSelection, values, null);
        if (cursor != null && cursor.moveToFirst()) {
            database.update2(contentValues, requestSelection, values);
        } else {
            database.insert2(contentValues);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    // 创建Cache表
    static final void createTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        {
            builder.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
            builder.append("URL").append(" TEXT NOT NULL, ");
            builder.append("file_path").append(" TEXT NOT NULL, ");
            builder.append("update_time").append(" LONG NOT NULL, ");
            builder.append("expires").append(" LONG NOT NULL, ");
            builder.append("access_time").append(" LONG NOT NULL, ");
            builder.append("post_hash").append(" INTEGER NOT NULL DEFAULT 0, ");
            builder.append("auth_level").append(" INTEGER NOT NULL DEFAULT 0");
        }
        // post_hash and auth_level default to 0, and the other columns must be given on insert.
        SQLUtil.createTable(db, "cache_content", builder.toString());
    }
}
