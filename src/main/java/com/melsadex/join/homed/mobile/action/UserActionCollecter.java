/*
 * Keeps a queue of action strings in the SQLite table "records", opened through UserActionDB.
 * addAction appends a row and returns the new row count. getActions reads the first count rows,
 * and removeActions deletes the first count rows by rowid, so a caller can read a batch and then
 * drop it. clear empties the table. closeDB closes the connection and forgets the shared instance,
 * so the next getInstance opens a fresh database.
 */
package com.melsadex.join.homed.mobile.action;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class UserActionCollecter {

	private static UserActionCollecter mUserActionCollection = null;

	private UserActionDB sqliteHelper;
	private SQLiteDatabase database;

	private Context ctx;

	public UserActionCollecter(Context ctx) {

		sqliteHelper = new UserActionDB(ctx);
		this.database = sqliteHelper.getWritableDatabase();

		this.ctx = ctx;
	}

	/**
	 * Returns the cached instance; once closeDB has set it to null, the next call builds a new
	 * collector and opens a new writable database.
	 */
	public static UserActionCollecter getInstance(Context ctx) {
		if (mUserActionCollection == null)
			mUserActionCollection = new UserActionCollecter(ctx);
		return mUserActionCollection;
	}

	/**
	 * 关闭数据库*/
	public void closeDB() {

		if (database != null) {
			database.close();
		}

		mUserActionCollection = null;
	}

	public boolean clear() {

		String sql = "DELETE FROM records";

		try {
			database.execSQL(sql);

			return true;
		} catch (SQLException e) {
			/* discard */
		}

		return false;
	}

	/**
	 * 添加记录
	 * */
	public int addAction(String action) {

		int nActionCount = (-1);

		ContentValues values = new ContentValues();
		values.put("content", action);

		// insertOrThrow raises SQLException on failure, and that exception propagates out of
		// addAction; the -1 check below only covers a returned failure code.
		long cnt = database.insertOrThrow("records", null, values);

		if (cnt != -1) {
			// 计算当前的条数
			String sql = "select * from records";
			// Counts rows by running a full select and taking the cursor size, e.g. 4 existing
			// rows plus this insert gives 5; -1 is returned when the insert reports failure.
			Cursor cursor = database.rawQuery(sql, null);
			if (cursor != null) {
				nActionCount = cursor.getCount();
				cursor.close();
			}
		}

		return nActionCount;
	}

	/**
	 * 从数据库获取action,一次count个
	 * */
	public List<String> getActions(int count) {
		List<String> actions = new ArrayList<String>();

		// count is concatenated into the SQL; SQLite treats a negative LIMIT as no limit, so
		// getActions(-1) returns every row.
		String sql = "select * from records limit " + count;
		Cursor cursor = database.rawQuery(sql, null);

		while (cursor != null && cursor.moveToNext()) {
			String tempId = cursor.getString(cursor.getColumnIndexOrThrow("content"));
			actions.add(tempId);
		}

		if (cursor != null)
			cursor.close();

		return actions;
	}

	/** Drops the first count records, the ones getActions(count) gave. */
	public void removeActions(int count) {
		database.execSQL("DELETE FROM records WHERE rowid IN (SELECT rowid FROM records LIMIT ?)",
				new Object[]{count});
	}
}
