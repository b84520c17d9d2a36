/*
 * Opens an AppDatabaseHelper database named "t.db" at version 1 and checks that table_search keeps
 * one row when the same search name is inserted twice.
 */
package com.melsadex.join.homed.database;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseHelperTest {
    @Test
    public void repeatedSearchTermKeepsOneRow() {
        SQLiteDatabase db = new AppDatabaseHelper(RuntimeEnvironment.getApplication(), "t.db", null, 1)
                .getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DbSchema.SearchColumns.nameColumn, "news");
        db.insert("table_search", null, values);
        // SQLiteDatabase.insert returns -1 instead of throwing when the row is refused. The table
        // must still hold exactly one row.
        assertEquals(-1, db.insert("table_search", null, values));
        assertEquals(1, db.rawQuery("select * from table_search", null).getCount());
    }
}
