/*
 * Reads and writes table_user rows as User objects through one shared instance, which opens a
 * writable database when first created. Reads map each row through cursorToUser. When nothing
 * matches or the query throws, queries return null rather than an empty list. Each write runs in
 * its own transaction, marked successful right after its single statement.
 */
package com.briverex.party.pingyao.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.briverex.party.pingyao.bean.homed.User;
import com.briverex.party.pingyao.db.UserDbHelper;

import java.util.ArrayList;
import java.util.List;

public class UserDao {

    private static UserDao instance;
    private UserDbHelper dbHelper;
    private SQLiteDatabase db;
    private Context context;

    private UserDao(Context context) {
        this.context = context;
        this.dbHelper = UserDbHelper.getInstance(context);
        // The database is opened once here and held for the life of the shared instance.
        this.db = dbHelper.getWritableDatabase();
    }

    /**
     * The Context from the first call is kept; later calls return the existing instance.
     */
    public static UserDao getInstance(Context context) {
        Log.i("UserDao", "getInstance");
        if (instance == null)
            instance = new UserDao(context);
        return instance;
    }

    /**
     * Columns are looked up by name, so it works with the getAllUsers projection (icon_url before
     * pwd) and with select *. The cursor must already be on a row.
     */
    public User cursorToUser(Cursor cursor) {
        return new User(cursor.getString(cursor.getColumnIndex("user_id")), cursor.getString(cursor.getColumnIndex("user_name")), cursor.getString(cursor.getColumnIndex("pwd")), cursor.getString(cursor.getColumnIndex("icon_url")));
    }

    /**
     * Returns null, not an empty list, when the table is empty or the query threw, so callers must
     * check for null.
     */
    public List<User> getAllUsers() {
        List<User> users = null;
        Cursor cursor = null;
        try {
            cursor = db.query("table_user", new String[]{"user_id", "user_name", "icon_url", "pwd"}, null, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null && cursor.getCount() > 0) {
            users = new ArrayList<>(cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits every row exactly once.
            while (cursor.moveToNext()) {
                users.add(cursorToUser(cursor));
            }
        }
        return users;
    }

    /**
     * user_id is the primary key, so inserting an existing id makes insertOrThrow throw instead of
     * replacing the row.
     */
    public void addUser(User user) {
        ContentValues cv = new ContentValues();
        cv.put("user_id", user.id);
        cv.put("user_name", user.name);
        cv.put("pwd", user.pwd);
        cv.put("icon_url", user.icon_url);
        db.beginTransaction();
        db.insertOrThrow("table_user", null, cv);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * An id with no matching row deletes nothing.
     */
    public void deleteUser(String userid) {
        db.beginTransaction();
        db.delete("table_user", "user_id = ?", new String[]{userid});
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Returns a list, but the primary key allows at most one row. The result is null when no row
     * matches.
     */
    public List<User> getUserById(String userid) {
        List<User> userList = null;
        String sql = "select *from table_user where user_id=?";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(userid)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null && cursor.getCount() > 0) {
            userList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                userList.add(cursorToUser(cursor));
            }
        }
        return userList;
    }

    /**
     * Rewrites the name, password and icon for the row matching user.id. The id itself never
     * changes, and an unknown id updates nothing.
     */
    public void updateUser(User user) {
        ContentValues cv = new ContentValues();
        cv.put("user_name", user.name);
        cv.put("pwd", user.pwd);
        cv.put("icon_url", user.icon_url);
        db.beginTransaction();
        db.update("table_user", cv, "user_id = ?", new String[]{user.id});
        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
