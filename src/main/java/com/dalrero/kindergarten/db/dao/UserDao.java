/*
 * Reads and writes user rows in the local SQLite table through one shared instance, which holds a
 * writable database opened once from the shared helper. Rows map to NamedItem objects by column
 * name via cursorToUser, which both query methods call while walking their cursors. Inserts and
 * deletes each run in their own transaction.
 */
package com.dalrero.kindergarten.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalrero.kindergarten.bean.NamedItem;
import com.dalrero.kindergarten.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * UserDao 
 * 
 */
public class UserDao {

	private static UserDao instance;

	private SQLiteDatabase database;

	private Context context;

	private DatabaseHelper helper;
	
	private UserDao(Context context){
		this.context = context;
		helper = DatabaseHelper.getInstance(this.context);
		// Opened once here and reused by every call, so the Context passed to the first
		// getInstance call decides which helper is used.
		database = helper.getWritableDatabase();
	}

	public static UserDao getInstance(Context context) {
		Log.i("UserDao", "getInstance");
		if (instance == null) {
			instance = new UserDao(context);
		}
		return instance;
	}
	
	public NamedItem cursorToUser(Cursor cursor){
		return new NamedItem(
				cursor.getString(cursor.getColumnIndex("user_role")),
				cursor.getString(cursor.getColumnIndex("user_name")),
				cursor.getString(cursor.getColumnIndex("pwd"))
				);
	}

	public List<NamedItem> queryAll(){
		Cursor cursor = null;
		try {
			cursor = database.query("table_user", new String[]{"user_role", "user_name", "pwd"}, null, null, null, null, null);
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Stays null when the query throws or returns no rows, so callers get null rather than an
		// empty list.
		List<NamedItem> list = null;
		if(cursor != null && cursor.getCount() > 0){
			list = new ArrayList<NamedItem>(cursor.getCount());
			while(cursor.moveToNext()){
				list.add(cursorToUser(cursor));
			}
		}
		return list;
	}
	
	//保存数据
	public void insert(NamedItem user){
		ContentValues values = new ContentValues();
		values.put("user_role", user.role);
		values.put("user_name", user.name);
		values.put("pwd", user.password);
		database.beginTransaction();
		try {
			// insertOrThrow raises on a constraint failure, such as a second row with the same
			// user_name primary key. The finally block then ends the transaction without marking
			// it successful, so nothing is committed and the exception reaches the caller.
			database.insertOrThrow("table_user", null, values);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}
	
	//删除记录
	public void deleteByName(String userName){
		database.beginTransaction();
		database.delete("table_user", "user_name = ?", new String[]{userName});
		database.setTransactionSuccessful();
		database.endTransaction();
	}
	
	public List<NamedItem> queryByName(String name){		
		String sql = "select *from table_user where user_name=?";
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sql, new String[]{String.valueOf(name)});
		}catch (Exception e) {
			e.printStackTrace();
		}
		 // Null, not an empty list, when no row has this name.
		 List<NamedItem> list = null;
		 if(cursor.getCount() >0){
			 list = new ArrayList<NamedItem>(cursor.getCount());
			 while(cursor.moveToNext()){
				 list.add(cursorToUser(cursor));
			 }
		 }
		return list;
	}
}
