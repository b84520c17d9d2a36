/*
 * Opens the "user.db" SQLite file through one lazily created shared instance. The file holds
 * table_user, keyed by user_id, with text columns for the name, password and icon URL. When the
 * version number changes, onUpgrade drops the table and recreates it, so every stored user is
 * discarded.
 */
package com.briverex.party.pingyao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class UserDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "user.db";
    /**
     * Raising this number makes existing databases run onUpgrade on their next open.
     */
    private static final int DATABASE_VERSION = 2
            ;
    private static UserDbHelper instance;

    private UserDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static UserDbHelper getInstance(Context c) {
        // The Context from the first call is the one kept; later arguments are ignored.
        if (instance == null)
            instance = new UserDbHelper(c);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table if not exists table_user(user_id text primary key,user_name text,pwd text,icon_url text)";
        Log.i("SqliteDataBaseHelper", sql);
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + "table_user");
        onCreate(db);
    }
}
