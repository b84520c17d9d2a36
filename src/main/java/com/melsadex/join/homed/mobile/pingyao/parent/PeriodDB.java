/*
 * Opens the period.db SQLite database and creates one period table whose autoincrement rows hold a
 * user id as text, integer start and end times, and a weekday as text.
 */
package com.melsadex.join.homed.mobile.pingyao.parent;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class PeriodDB extends SQLiteOpenHelper {
	private static final String TAG = "PeriodDB";
	private static final String DATABASE_NAME = "period.db";
	private static final int DATABASE_VERSION = 2;
	public static final String TABLE_NAME = "period";
	public static final String ID = "id";
	public static final String USER_ID = "user_id";
	public static final String START_TIME = "start_time";
	public static final String END_TIME = "end_time";
	public static final String WEEKDAY = "weekday";

	public PeriodDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" + ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + USER_ID + " TEXT, "
				+ START_TIME + " INTEGER, " + END_TIME + " INTEGER, "
				+ WEEKDAY + " TEXT); ";
		Log.i(TAG, CREATE_TABLE);
		db.execSQL(CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and recreates it empty, so every stored period row is
		// lost when the version constant is raised.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
