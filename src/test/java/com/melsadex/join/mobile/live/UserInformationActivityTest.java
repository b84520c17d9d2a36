/*
 * Opens an anchor's profile for room 3001 against the live room server run through LiveStand. The
 * first test waits for the header's replay count, checks the name and room id, and clicks the last
 * row's poster. That should start the replay player with the event as a serializable extra. The
 * second test grows the server's events to 25 and scrolls to the bottom. It sends two idle states
 * and checks that the next page is loaded once.
 */
package com.melsadex.join.mobile.live;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melsadex.join.mobile.live.entity.RoomEventItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.live.LiveRoomServer;

/** An anchor's profile with the room's replays (events), and opening a replay from it. */
@RunWith(RobolectricTestRunner.class)
public class UserInformationActivityTest {

    private LiveRoomServer server;

    @After
    public void tearDown() {
        LiveStand.stop(server);
    }

    @Test
    public void profileListsTheReplaysAndOpensOne() throws Exception {
        // Signed in as viewer 50002, looking at anchor 50001's profile.
        server = LiveStand.start("TOKEN_VIEWER", 50002);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInformationActivity.class)
                .putExtra("userid", "50001").putExtra("type", 1).putExtra("PARAM_ROOM_ID", "3001");
        final UserInformationActivity a = Robolectric.buildActivity(UserInformationActivity.class, intent).setup().get();
        final ListView list = a.findViewById(R.id.listview);
        final ListAdapter rows = list.getAdapter();
        // Position 0 is the header, and this same object is polled later, so it has to be the view
        // the activity fills in.
        final View header = rows.getView(0, null, list);
        // The count arrives from the server; one seed event gives "1".
        assertTrue(LiveStand.await(() -> "1".equals(((TextView) header.findViewById(R.id.tv_live_num)).getText().toString())));
        assertEquals("主播小王", ((TextView) header.findViewById(R.id.name)).getText().toString());
        assertEquals("3001", ((TextView) header.findViewById(R.id.tv_live_room_id)).getText().toString());

        // The last adapter position holds the only replay row.
        View replay = rows.getView(rows.getCount() - 1, null, list);
        assertEquals("上周游戏夜", ((TextView) replay.findViewById(R.id.title)).getText().toString());
        replay.findViewById(R.id.poster).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoLookBackActivity_KSY.class.getName(), open.getComponent().getClassName());
        // The extra carries the whole event, so event_id 9001 survives the intent.
        assertEquals(9001, ((RoomEventItem) open.getSerializableExtra("RoomEventItem")).event_id);
    }

    @Test
    public void twoStopsAtTheBottomLoadTheNextPageOnce() throws Exception {
        server = LiveStand.start("TOKEN_VIEWER", 50002);
        // 25 replays: a full first page of 20, then 5
        JsonArray events = server.data().getAsJsonArray("events");
        // Adds 24 copies with ids 9101 to 9124 next to the seed event, making 25 replays: 20 on
        // the first page and 5 on the next.
        for (int i = 1; i < 25; i++) {
            JsonObject e = events.get(0).getAsJsonObject().deepCopy();
            e.addProperty("event_id", 9100 + i);
            events.add(e);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInformationActivity.class)
                .putExtra("userid", "50001").putExtra("type", 1).putExtra("PARAM_ROOM_ID", "3001");
        UserInformationActivity a = Robolectric.buildActivity(UserInformationActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.listview);
        View header = list.getAdapter().getView(0, null, list);
        // "25" shows that the first page's response has been shown.
        assertTrue(LiveStand.await(() -> "25".equals(((TextView) header.findViewById(R.id.tv_live_num)).getText().toString())));
        // Row count after the first page; the next page must add exactly 5 to it.
        int first = list.getAdapter().getCount();
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // First visible first − 2 with 2 visible out of first in total puts the last row on
        // screen, the bottom condition.
        scroll.onScroll(list, first - 2, 2, first);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // A second idle event while the first load is pending must not start another request.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(LiveStand.await(() -> list.getAdapter().getCount() >= first + 5));
        // Waits a further 500 ms and idles again, so a duplicate page would have time to arrive
        // before the exact count is checked.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        assertEquals(first + 5, list.getAdapter().getCount());
    }
}
