/*
 * Opens the app's local SQLite user database through one shared helper. The table of role, name
 * and password rows is created on first open, and it is dropped and rebuilt whenever the schema
 * version rises.
 */
package com.dalrero.kindergarten.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * SqliteDataHelper 
 * 
 */
public class DatabaseHelper extends SQLiteOpenHelper{	
	private static DatabaseHelper instance ;

	private DatabaseHelper(Context context) {
		// Version 2: raising this number makes SQLiteOpenHelper call onUpgrade on existing
		// installs.
		super(context, "kindergarten_user.db",null,2);
	}
	
	public static DatabaseHelper getInstance(Context context){
		if(instance==null){
			instance=new DatabaseHelper(context);
		}
		return instance;
	}
	@Override
	public void onCreate(SQLiteDatabase database) {
		String sql="create table if not exists table_user(user_role text,user_name text primary key,pwd text)";		
		Log.i("SqliteDataBaseHelper", sql);
		database.execSQL(sql);

	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		database.execSQL("DROP TABLE IF EXISTS table_user");
		onCreate(database);
	}
}
