/*
 * Builds SQL text by joining column and table names as strings, leaving values as ? placeholders
 * for the caller to bind.
 */
package com.baidu.android.pay.util;

import android.database.sqlite.SQLiteDatabase;

public final class SQLUtil {
    private SQLUtil() {
    }

    /** "a=? AND b=?" for the given columns. */
    public static String getSelectionAnd(String[] columns) {
        StringBuilder sb = new StringBuilder();
        // Example: {"id"} gives "id=?", and an empty array gives "".
        for (String column : columns) {
            if (sb.length() > 0) {
                sb.append(" AND ");
            }
            sb.append(column).append("=?");
        }
        return sb.toString();
    }

    public static void createTable(SQLiteDatabase db, String table, String columns) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + columns + ")");
    }
}
