package com.baidu.tiebasdk.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.tiebasdk.SdkManager;
import com.baidu.tiebasdk.data.AccountData;
import com.baidu.tiebasdk.data.UploadRecord;
import com.baidu.tiebasdk.model.WriteModel;

/**
 * The SDK's database "baidu_tieba.db": signed-in accounts (one active), chunked upload progress, drafts
 * and the searched-forum history.
 */
public class DatabaseService {

	private static SQLiteOpenHelper helper = null;
	private static android.content.Context helperApp = null;

	private static synchronized SQLiteDatabase db() {
		if (helper == null || helperApp != SdkManager.getApp()) {
			helperApp = SdkManager.getApp();
			helper = new SQLiteOpenHelper(SdkManager.getApp(), "baidu_tieba.db", null, 1) {
				@Override
				public void onCreate(SQLiteDatabase d) {
					d.execSQL("CREATE TABLE account(id TEXT PRIMARY KEY, account TEXT, bduss TEXT, ptoken TEXT, tbs TEXT, is_active INTEGER)");
					d.execSQL("CREATE TABLE upload_record(md5 TEXT PRIMARY KEY, chunk_count INTEGER, total_length INTEGER)");
					d.execSQL("CREATE TABLE draft(type INTEGER, forum_id TEXT, forum_name TEXT, thread_id TEXT, floor TEXT, title TEXT, content TEXT)");
					d.execSQL("CREATE TABLE search_history(name TEXT PRIMARY KEY, time INTEGER)");
				}

				@Override
				public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
				}
			};
		}
		return helper.getWritableDatabase();
	}

	private static String key(String s) {
		return s == null ? "" : s;
	}

	public static AccountData getActiveAccount() {
		Cursor c = db().rawQuery("SELECT id, account, bduss, ptoken, tbs FROM account WHERE is_active = ?", new String[] { "1" });
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			AccountData data = new AccountData();
			data.setID(c.getString(0));
			data.setAccount(c.getString(1));
			data.setBDUSS(c.getString(2));
			data.setPtoken(c.getString(3));
			data.setTbs(c.getString(4));
			return data;
		} finally {
			c.close();
		}
	}

	public static AccountData getCurrentAccount() {
		return getActiveAccount();
	}

	/** Stores the account as the active one; any other account stops being active. */
	public static void saveAccount(AccountData data) {
		SQLiteDatabase d = db();
		ContentValues off = new ContentValues();
		off.put("is_active", 0);
		d.update("account", off, null, null);
		ContentValues v = new ContentValues();
		v.put("id", key(data.getID()));
		v.put("account", data.getAccount());
		v.put("bduss", data.getBDUSS());
		v.put("ptoken", data.getPtoken());
		v.put("tbs", data.getTbs());
		v.put("is_active", 1);
		d.insertWithOnConflict("account", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public static void deleteAccount(String id) {
		db().delete("account", "id = ?", new String[] { key(id) });
	}

	public static void clearAccountData() {
		db().delete("account", null, null);
	}

	/** Message counts live in SdkManager; the database keeps none to refresh. */
	public static void refreshMessageState() {
	}

	public static UploadRecord getUploadRecord(String md5) {
		Cursor c = db().rawQuery("SELECT chunk_count, total_length FROM upload_record WHERE md5 = ?", new String[] { key(md5) });
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			UploadRecord r = new UploadRecord();
			r.setMd5(md5);
			r.setChunkCount(c.getInt(0));
			r.setTotalLength(c.getLong(1));
			return r;
		} finally {
			c.close();
		}
	}

	public static void saveUploadRecord(UploadRecord r) {
		ContentValues v = new ContentValues();
		v.put("md5", key(r.getMd5()));
		v.put("chunk_count", r.getChunkCount());
		v.put("total_length", r.getTotalLength());
		db().insertWithOnConflict("upload_record", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public static void deleteUploadRecord(String md5) {
		db().delete("upload_record", "md5 = ?", new String[] { key(md5) });
	}

	public static void deleteHistory(String name) {
		db().delete("search_history", "name = ?", new String[] { key(name) });
	}

	private static final String DRAFT_WHERE = "type = ? AND forum_id = ? AND thread_id = ? AND floor = ?";

	private static String[] draftArgs(int type, String forumId, String threadId, String floor) {
		return new String[] { String.valueOf(type), key(forumId), key(threadId), key(floor) };
	}

	/** The draft written for this place, or null. */
	public static WriteModel getDraft(int type, String forumId, String threadId, String floor) {
		Cursor c = db().rawQuery("SELECT title, content, forum_name FROM draft WHERE " + DRAFT_WHERE, draftArgs(type, forumId, threadId, floor));
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			WriteModel m = new WriteModel();
			m.setType(type);
			m.setForumId(forumId);
			m.setThreadId(threadId);
			m.setFloor(floor);
			m.setTitle(c.getString(0));
			m.setContent(c.getString(1));
			m.setForumName(c.getString(2));
			return m;
		} finally {
			c.close();
		}
	}

	public static void saveDraft(WriteModel m) {
		deleteDraft(m);
		ContentValues v = new ContentValues();
		v.put("type", m.getType());
		v.put("forum_id", key(m.getForumId()));
		v.put("forum_name", m.getForumName());
		v.put("thread_id", key(m.getThreadId()));
		v.put("floor", key(m.getFloor()));
		v.put("title", m.getTitle());
		v.put("content", m.getContent());
		db().insert("draft", null, v);
	}

	public static void deleteDraft(WriteModel m) {
		db().delete("draft", DRAFT_WHERE, draftArgs(m.getType(), m.getForumId(), m.getThreadId(), m.getFloor()));
	}
}
