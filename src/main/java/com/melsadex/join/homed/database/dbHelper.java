/*
 * Wraps one writable SQLite database opened through AppDatabaseHelper and gives typed access to
 * its four tables. Every save uses insertWithOnConflict with CONFLICT_REPLACE, so a row clashing
 * with an existing key replaces that row instead of failing. Reads build AccountRecord,
 * StringHolder, SearchData, FavoriteRecord or DataViewItem objects from cursors and close the
 * cursors. Many public methods are other names for one implementation, so a change to saveRecord,
 * users, terms, insertHistory or getUpdateRecord reaches all their aliases. Get the helper through
 * getInstance.
 */
package com.melsadex.join.homed.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local records over AppDatabaseHelper's tables: accounts (table_user), the search
 * history (table_search, newest first, a repeated term moves to the top), update marks
 * (table_update) and viewed items (table_dataview).
 */
public class dbHelper {

	/**
	 * Stored by name(), so renaming a constant leaves older rows unmatched by getUpdateRecord.
	 */
	public enum UpdateType {
		UpdateFavorite, UpdateVersion, UpdateApplyRelevance, UpdateOrder
	}

	/**
	 * Also stored by name(); query matches on that text.
	 */
	public enum DataType {
		DataNews
	}

	private static final String DB_NAME = "homed.db";
	private static final int DB_VERSION = 1;
	private static final String USER = "table_user";
	private static final String SEARCH = "table_search";
	private static final String UPDATE = "table_update";
	private static final String DATAVIEW = "table_dataview";

	private static dbHelper instance;
	private final Context appContext;
	/**
	 * Kept open for the helper's lifetime; every method uses this one connection.
	 */
	private final SQLiteDatabase db;

	private dbHelper(Context appContext) {
		this.appContext = appContext;
		db = new AppDatabaseHelper(appContext, DB_NAME, null, DB_VERSION).getWritableDatabase();
	}

	/** one helper for the application */
	public static synchronized dbHelper getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		// A new helper, and with it a new database connection, is made only when none exists or
		// the application context differs from the one it was built with; otherwise every caller
		// shares one.
		if (instance == null || instance.appContext != appContext)
			instance = new dbHelper(appContext);
		return instance;
	}

	// accounts

	public void saveRecord(AccountRecord record) {
		ContentValues values = new ContentValues();
		values.put(DbSchema.UserColumns.usernameColumn, record.getUsername());
		values.put(DbSchema.UserColumns.userIdColumn, record.getUserId());
		values.put(DbSchema.UserColumns.pwdColumn, record.getPassword());
		values.put(DbSchema.UserColumns.lastLoginColumn, record.getLastLogin());
		values.put(DbSchema.UserColumns.homeIdColumn, record.getHomeId());
		values.put(DbSchema.UserColumns.iconUrlColumn, record.getIconUrl());
		values.put(DbSchema.UserColumns.loginTypeColumn, record.getLoginType());
		values.put(DbSchema.UserColumns.stateColumn, record.getState());
		values.put(DbSchema.UserColumns.lengthColumn, record.getLength());
		// When the row clashes with a unique key of table_user, REPLACE deletes the old row and
		// inserts this one, so the account moves to the end of the rowid order that users reads.
		db.insertWithOnConflict(USER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void saveAccount(AccountRecord record) {
		saveRecord(record);
	}

	public void updateAccount(AccountRecord record) {
		saveRecord(record);
	}

	public void insertUser(AccountRecord record) {
		saveRecord(record);
	}

	public void deleteRecord(String userId) {
		db.delete(USER, DbSchema.UserColumns.userIdColumn + "=?", new String[]{userId});
	}

	public AccountRecord getRecord(String userId) {
		List<userInfo> list = users(DbSchema.UserColumns.userIdColumn + "=?", new String[]{userId});
		// Returns the first matching row, or null when the user id is not stored.
		return list.isEmpty() ? null : list.get(0);
	}

	public AccountRecord getAccount(String userId) {
		return getRecord(userId);
	}

	public AccountRecord queryAccount(String userId) {
		return getRecord(userId);
	}

	public userInfo getUser(String userId) {
		List<userInfo> list = users(DbSchema.UserColumns.userIdColumn + "=?", new String[]{userId});
		return list.isEmpty() ? null : list.get(0);
	}

	/** every account, in the order they were saved */
	public List<AccountRecord> getAllRecords() {
		// Copies into a new list typed as AccountRecord; getAllUser returns the userInfo list
		// itself.
		return new ArrayList<AccountRecord>(users(null, null));
	}

	public List<AccountRecord> getAccountRecords() {
		return getAllRecords();
	}

	public List<userInfo> getAllUser() {
		return users(null, null);
	}

	private List<userInfo> users(String selection, String[] args) {
		List<userInfo> list = new ArrayList<userInfo>();
		// Ordered by rowid ascending, so rows come out in insertion order; a null selection reads
		// every row.
		Cursor c = db.query(USER, null, selection, args, null, null, "rowid");
		while (c.moveToNext()) {
			list.add(new userInfo(
					c.getString(c.getColumnIndex(DbSchema.UserColumns.usernameColumn)),
					c.getString(c.getColumnIndex(DbSchema.UserColumns.userIdColumn)),
					c.getString(c.getColumnIndex(DbSchema.UserColumns.pwdColumn)),
					c.getString(c.getColumnIndex(DbSchema.UserColumns.lastLoginColumn)),
					c.getString(c.getColumnIndex(DbSchema.UserColumns.homeIdColumn)),
					c.getString(c.getColumnIndex(DbSchema.UserColumns.iconUrlColumn)),
					c.getInt(c.getColumnIndex(DbSchema.UserColumns.loginTypeColumn)),
					c.getInt(c.getColumnIndex(DbSchema.UserColumns.stateColumn)),
					c.getInt(c.getColumnIndex(DbSchema.UserColumns.lengthColumn))));
		}
		c.close();
		return list;
	}

	// search history

	public void insertHistory(String term) {
		ContentValues values = new ContentValues();
		values.put(DbSchema.SearchColumns.nameColumn, term);
		// When table_search makes the term unique, REPLACE removes the old row and adds a new one
		// with a higher rowid, which is how a repeated term reaches the top of the rowid DESC
		// order.
		db.insertWithOnConflict(SEARCH, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void insertHistory(StringHolder term) {
		insertHistory(term.getValue());
	}

	public void insert(StringHolder term) {
		insertHistory(term.getValue());
	}

	public void insertSerachData(SearchData term) {
		insertHistory(term.getName());
	}

	/** count terms from offset, newest first */
	public List<StringHolder> queryHistory(int count, int offset) {
		List<StringHolder> list = new ArrayList<StringHolder>();
		for (String term : terms(count, offset)) {
			StringHolder holder = new StringHolder();
			holder.setValue(term);
			list.add(holder);
		}
		return list;
	}

	public List<SearchData> getAllSearchData(int count, int offset) {
		List<SearchData> list = new ArrayList<SearchData>();
		for (String term : terms(count, offset)) {
			SearchData data = new SearchData();
			data.setName(term);
			list.add(data);
		}
		return list;
	}

	private List<String> terms(int count, int offset) {
		List<String> list = new ArrayList<String>();
		Cursor c = db.query(SEARCH, new String[]{DbSchema.SearchColumns.nameColumn}, null, null, null, null,
				"rowid DESC", offset + "," + count);
		while (c.moveToNext())
			list.add(c.getString(0));
		c.close();
		return list;
	}

	public long getHistoryCount() {
		// COUNT(*) always returns exactly one row, so moveToFirst and getLong(0) need no check; an
		// empty table gives 0.
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + SEARCH, null);
		c.moveToFirst();
		long count = c.getLong(0);
		c.close();
		return count;
	}

	public long getSearchDataCount() {
		return getHistoryCount();
	}

	public void clearHistory() {
		db.delete(SEARCH, null, null);
	}

	public void clearSerachData() {
		clearHistory();
	}

	// update marks

	public void saveUpdateRecord(UpdateType type, String userId, String id, String time, int showDot) {
		ContentValues values = new ContentValues();
		values.put(DbSchema.UpdateColumns.nameColumn, type.name());
		values.put(DbSchema.UpdateColumns.userIdColumn, userId);
		values.put(DbSchema.UpdateColumns.idColumn, id);
		values.put(DbSchema.UpdateColumns.timeColumn, time);
		values.put(DbSchema.UpdateColumns.showDotColumn, showDot);
		// If the schema keys this table on kind and user, replacing on conflict overwrites the
		// previous id, time and dot flag, leaving one mark per kind and user.
		db.insertWithOnConflict(UPDATE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void update(UpdateType type, String userId, String id, String time, int showDot) {
		saveUpdateRecord(type, userId, id, time, showDot);
	}

	public FavoriteRecord getUpdateRecord(UpdateType type, String userId) {
		Cursor c = db.query(UPDATE, null, DbSchema.UpdateColumns.nameColumn + "=? AND "
				+ DbSchema.UpdateColumns.userIdColumn + "=?", new String[]{type.name(), userId}, null, null, null);
		FavoriteRecord record = null;
		// Reads only the first matching row; the result is null when this kind has no mark for the
		// user.
		if (c.moveToFirst()) {
			record = new FavoriteRecord(type.name(), userId,
					c.getString(c.getColumnIndex(DbSchema.UpdateColumns.idColumn)),
					c.getString(c.getColumnIndex(DbSchema.UpdateColumns.timeColumn)),
					c.getInt(c.getColumnIndex(DbSchema.UpdateColumns.showDotColumn)));
		}
		c.close();
		return record;
	}

	public FavoriteRecord getRecord(UpdateType type, String userId) {
		return getUpdateRecord(type, userId);
	}

	// viewed items

	public void addRecord(DataType type, String userId, String id, String time) {
		ContentValues values = new ContentValues();
		values.put(DbSchema.DataViewColumns.nameColumn, type.name());
		values.put(DbSchema.DataViewColumns.userIdColumn, userId);
		values.put(DbSchema.DataViewColumns.idColumn, id);
		values.put(DbSchema.DataViewColumns.timeColumn, time);
		// Re-opening an item rewrites its time when the schema makes the row unique; otherwise
		// another row is added.
		db.insertWithOnConflict(DATAVIEW, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** the record of an item this user has opened, or null */
	public DataViewItem query(DataType type, String userId, String id) {
		Cursor c = db.query(DATAVIEW, null, DbSchema.DataViewColumns.nameColumn + "=? AND "
				+ DbSchema.DataViewColumns.userIdColumn + "=? AND " + DbSchema.DataViewColumns.idColumn + "=?",
				new String[]{type.name(), userId, id}, null, null, null);
		DataViewItem item = null;
		// item stays null when the user has not opened this id; the time comes from the stored
		// row.
		if (c.moveToFirst()) {
			item = new DataViewItem();
			item.setName(type.name());
			item.setUserId(userId);
			item.setId(id);
			item.setTime(c.getString(c.getColumnIndex(DbSchema.DataViewColumns.timeColumn)));
		}
		c.close();
		return item;
	}

	public DataViewItem getRecord(DataType type, String userId, String id) {
		return query(type, userId, id);
	}

	public void clearTable(String table) {
		// Deletes every row of whatever table name is given, keeping the table itself;
		// clearHistory does this for table_search.
		db.delete(table, null, null);
	}
}
