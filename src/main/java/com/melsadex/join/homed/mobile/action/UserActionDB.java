/*
 * Opens the SQLite file holding queued user actions and creates the records table, whose id column
 * numbers each row automatically.
 */
package com.melsadex.join.homed.mobile.action;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The queue of user actions waiting to be reported: table records(content). */
public class UserActionDB extends SQLiteOpenHelper {

	public UserActionDB(Context context) {
		super(context, "useraction.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE records (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops every queued record before the table is made again.
		db.execSQL("DROP TABLE IF EXISTS records");
		onCreate(db);
	}
}
