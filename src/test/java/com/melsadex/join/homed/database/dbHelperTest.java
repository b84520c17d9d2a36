/*
 * Exercises the dbHelper instance from getInstance on the Robolectric application in three areas.
 * Search history must be newest first, without repeats, and pageable and clearable. Update marks
 * must be kept per user and per kind. Account records must be replaced and deleted by user id.
 */
package com.melsadex.join.homed.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class dbHelperTest {

    private final dbHelper db = dbHelper.getInstance(RuntimeEnvironment.getApplication());

    /**
     * Wraps the term in a StringHolder, the form insertHistory takes.
     */
    private void search(String term) {
        StringHolder holder = new StringHolder();
        holder.setValue(term);
        db.insertHistory(holder);
    }

    @Test
    public void searchHistoryIsNewestFirstWithoutRepeats() {
        search("news");
        search("movie");
        search("news");
        search("music");
        // Searching "news" again keeps one row but moves it ahead of "movie". The order is music,
        // news, movie, with a count of 3.
        assertEquals(3, db.getHistoryCount());
        // Returning news then movie fits a count of 2 starting at offset 1, which skips "music".
        List<StringHolder> page = db.queryHistory(2, 1);
        assertEquals("news", page.get(0).getValue());
        assertEquals("movie", page.get(1).getValue());
        db.clearHistory();
        assertEquals(0, db.queryHistory(3, 0).size());
    }

    @Test
    public void updateMarkIsKeptPerUserAndKind() {
        // A second save for the same kind and user replaces the first, so favoriteId 102 and flag
        // 1 remain. A different kind or user id finds nothing and returns null.
        db.saveUpdateRecord(dbHelper.UpdateType.UpdateFavorite, "7", "101", "1000", 0);
        db.saveUpdateRecord(dbHelper.UpdateType.UpdateFavorite, "7", "102", "2000", 1);
        FavoriteRecord record = db.getUpdateRecord(dbHelper.UpdateType.UpdateFavorite, "7");
        assertEquals("102", record.getFavoriteId());
        assertEquals(1, record.getFlag());
        assertNull(db.getUpdateRecord(dbHelper.UpdateType.UpdateOrder, "7"));
        assertNull(db.getUpdateRecord(dbHelper.UpdateType.UpdateFavorite, "8"));
    }

    @Test
    public void accountIsReplacedAndDeletedByUserId() {
        // Both saves use user id 50001, so the second replaces the first: one record, with the
        // second's password "pw" and state 0.
        db.saveRecord(new AccountRecord("ann", "50001", "", "0000-00-00", "4", "", 3, 1, 0));
        db.saveRecord(new AccountRecord("ann", "50001", "pw", "0000-00-00", "4", "", 3, 0, 2));
        assertEquals(1, db.getAllRecords().size());
        assertEquals("pw", db.getUser("50001").getPwd());
        assertEquals(0, db.getAccount("50001").getState());
        db.deleteRecord("50001");
        assertNull(db.getRecord("50001"));
    }
}
