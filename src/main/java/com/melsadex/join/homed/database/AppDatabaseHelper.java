/*
 * Defines the app's local SQLite schema: seven tables for users, two kinds of search history,
 * images, update records, data-view records and product searches. Each CREATE statement is built
 * from the column names in DbSchema when an instance is constructed. onCreate drops and recreates
 * every table, and onUpgrade just calls onCreate. So any schema version change wipes all stored
 * rows instead of migrating them.
 */
package com.melsadex.join.homed.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Table names used both by the DROP statements and by the CREATE strings below, so renaming
     * one here renames it in both places.
     */
    String userTable = "table_user";
    String searchTable = "table_search";
    String imageTable = "table_image";
    String taobaoSearchTable = "taobao_search";
    String updateTable = "table_update";
    String dataViewTable = "table_dataview";
    String searchProductTable = "table_search_product";

    /**
     * userid is the primary key, so a second row with the same user id conflicts with the first.
     */
    String createUserSql
            = "CREATE TABLE " + userTable
            + " (" + DbSchema.UserColumns.userIdColumn + " text primary key, "
            + DbSchema.UserColumns.usernameColumn + " text, "
            + DbSchema.UserColumns.pwdColumn + " text, "
            + DbSchema.UserColumns.lastLoginColumn + " text, "
            + DbSchema.UserColumns.homeIdColumn + " text, "
            + DbSchema.UserColumns.loginTypeColumn + " integer, "
            + DbSchema.UserColumns.stateColumn + " integer, "
            + DbSchema.UserColumns.lengthColumn + " integer, "
            + DbSchema.UserColumns.iconUrlColumn  + " text)";
    String createSearchSql
            = "CREATE TABLE " + searchTable
            + " (" + DbSchema.SearchColumns.nameColumn + " text primary key)";
    String createTaobaoSearchSql
            = "CREATE TABLE " + taobaoSearchTable
            + " (" + DbSchema.SearchColumns.nameColumn + " text primary key)";

    /**
     * The image table takes its column names from UserColumns and is keyed by the full image path.
     */
    String createImageSql
            = "CREATE TABLE " + imageTable
            + " (" + DbSchema.UserColumns.imagePathColumn + " text primary key, "
            + DbSchema.UserColumns.thumbnailPathColumn + " text, "
            + DbSchema.UserColumns.imageIdColumn + " text)";


    /**
     * The composite key (name, userid) allows one update row per name for each user; showdot is
     * stored as an integer flag.
     */
    String createUpdateSql =
            "CREATE TABLE " + updateTable
                    + " (" + DbSchema.UpdateColumns.nameColumn + " text , "
                    + DbSchema.UpdateColumns.userIdColumn + " text, "
                    + DbSchema.UpdateColumns.idColumn + " text, "
                    + DbSchema.UpdateColumns.timeColumn + " text ,"
                    + DbSchema.UpdateColumns.showDotColumn + " integer ,"
                    + "PRIMARY KEY("
                    + DbSchema.UpdateColumns.nameColumn + ","
                    + DbSchema.UpdateColumns.userIdColumn + "))";

    /**
     * Unlike the update table, the key also includes id, so one user can hold several rows with
     * the same name as long as their ids differ.
     */
    String createDataViewSql =
            "CREATE TABLE " + dataViewTable
                    + " (" + DbSchema.DataViewColumns.nameColumn + " text , "
                    + DbSchema.DataViewColumns.userIdColumn + " text, "
                    + DbSchema.DataViewColumns.idColumn + " text, "
                    + DbSchema.DataViewColumns.timeColumn + " text ,"
                    + "PRIMARY KEY("
                    + DbSchema.DataViewColumns.nameColumn + ","
                    + DbSchema.DataViewColumns.userIdColumn + ","
                    + DbSchema.DataViewColumns.idColumn   +"))";

    String createSearchProductSql
            = "CREATE TABLE " + searchProductTable
            + " (" + DbSchema.SearchColumns.nameColumn + " text primary key)";

    SQLiteDatabase db;

    public AppDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);

    }


    /**
     * On a fresh database the DROP statements find nothing; they matter when onUpgrade reuses this
     * method on an existing file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("DROP TABLE IF EXISTS " + userTable);
        db.execSQL("DROP TABLE IF EXISTS " + searchTable);
        db.execSQL("DROP TABLE IF EXISTS " + imageTable);
        db.execSQL("DROP TABLE IF EXISTS " + updateTable);
        db.execSQL("DROP TABLE IF EXISTS " + dataViewTable);
        db.execSQL("DROP TABLE IF EXISTS " + taobaoSearchTable);
        db.execSQL("DROP TABLE IF EXISTS " + searchProductTable);

        db.execSQL(createUserSql);
        db.execSQL(createSearchSql);
        db.execSQL(createImageSql);
        db.execSQL(createUpdateSql);
        db.execSQL(createDataViewSql);
        db.execSQL(createTaobaoSearchSql);
        db.execSQL(createSearchProductSql);
        this.db = db;

    }

    /**
     * Any version change, for example 1 to 2, drops all seven tables and recreates them empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }


}
