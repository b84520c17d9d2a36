/*
 * Opens MyHomeActivity with a "type" extra for each of the signed-in user's lists: 101 for
 * history, 102 for favourites and 104 for booked programmes. A portal server is started and signed
 * in to before each test. Tests seed or change the server's user record before building the
 * activity, so its first load already sees the change; they then wait on screen texts or on server
 * state. The call helper sends direct HTTP requests to book a programme the way the app would. The
 * tall h2000dp screen leaves room for rows to be laid out as child views.
 */
package com.melsadex.join.homed.mobile.pingyao.user;

import static com.melsadex.join.homed.mobile.pingyao.PortalStand.await;
import static com.melsadex.join.homed.mobile.pingyao.PortalStand.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.MyHomeActivity;
import com.melsadex.join.homed.mobile.pingyao.PortalStand;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.account.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import server.portal.PortalServer;

/** The signed-in user's lists in MyHomeActivity: watch history (101) and favourites (102). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MyHomeListsTest {
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalStand.start();
        AppConfig.reload(RuntimeEnvironment.getApplication());
        SignIn.as("zhangwei", "111111");
    }

    @After
    public void tearDown() throws Exception {
        PortalStand.stop(server);
    }

    /**
     * Builds and fully sets up the activity, passing the list kind as the "type" extra.
     */
    private static MyHomeActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyHomeActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(MyHomeActivity.class, intent).setup().get();
    }

    @Test
    public void historyListsWhatTheUserWatched() throws Exception {
        final MyHomeActivity activity = open(101);
        // The expected name comes from the server's own seed data, so the test holds whatever the
        // first history entry is.
        String first = server.user("zhangwei").getAsJsonArray("history").get(0).getAsJsonObject().get("name").getAsString();
        assertTrue(await(() -> texts(activity).contains(first)));
    }

    @Test
    public void selectedFavouritesAreCancelled() throws Exception {
        final MyHomeActivity activity = open(102);
        assertTrue(await(() -> texts(activity).contains("城墙下的夏天")));
        // Edit mode, then select all, then delete: the delete acts only on rows selected in edit
        // mode, so this order is needed.
        activity.findViewById(R.id.toolbar_right).performClick();
        activity.findViewById(R.id.allSelect).performClick();
        activity.findViewById(R.id.delete).performClick();
        // The server is checked first, then the screen, since the row stays visible until the list
        // has reloaded.
        assertTrue(await(() -> server.user("zhangwei").getAsJsonArray("favorites").size() == 0));
        assertTrue(await(() -> !texts(activity).contains("城墙下的夏天")));
    }

    @Test
    public void anUnreadableFavouriteListShowsNoData() throws Exception {
        // a score that is not a number: the list's body cannot be read
        server.user("zhangwei").getAsJsonArray("favorites").get(0).getAsJsonObject().addProperty("score", "high");
        final MyHomeActivity activity = open(102);
        assertTrue(await(() -> activity.findViewById(R.id.view_nodata).getVisibility() == View.VISIBLE));
    }

    @Test
    public void afterASwipeDeleteATapOpensTheRowTapped() throws Exception {
        // Adds a second favourite with id 200202, so once the first row is deleted, the row left
        // at position 0 is this one.
        server.user("zhangwei").getAsJsonArray("favorites").add(new com.google.gson.JsonParser().parse("{\"id\":\"200202\",\"name\":\"古城四季 第2集\",\"type\":2}"));
        final MyHomeActivity activity = open(102);
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        // Both counts must reach 2, because the delete button is reached through a laid-out child
        // view, not through the adapter.
        assertTrue(await(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2));
        // deletes the first row, then taps the row now first before the list is loaded again
        list.getChildAt(0).findViewById(R.id.listview_sure_delete).performClick();
        // Runs main-looper tasks due within 100 ms, so the delete reaches the adapter (count 1)
        // before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertTrue(await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        // The started intent must carry the surviving row's id, not the id of the deleted one.
        assertEquals("200202", shadowOf(activity).getNextStartedActivity().getStringExtra("vodid"));
    }

    /** The server's answer to a call made as the program would make it. */
    private com.google.gson.JsonObject call(String pathAndQuery) throws Exception {
        java.net.URLConnection c = new java.net.URL(server.baseUrl() + pathAndQuery).openConnection();
        return new com.google.gson.JsonParser().parse(new java.io.InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
    }

    @Test
    public void ordersListTheBookedPrograms() throws Exception {
        // tomorrow evening's news, booked from the programme guide
        long tomorrow = System.currentTimeMillis() / 1000 + 86400;
        // Asks for channel 100101's events from one day (86400 seconds) ahead to two days ahead,
        // and takes the first one.
        com.google.gson.JsonObject event = call("media/event/get_list?accesstoken=" + AppConfig.accessToken + "&chnlid=100101&starttime="
                + tomorrow + "&endtime=" + (tomorrow + 86400) + "&pageidx=1&pagenum=50").getAsJsonArray("event_list").get(0).getAsJsonObject();
        // Books that event with the app's own token; the list opened with type 104 must then show
        // the channel name and the event name in the same row.
        call("media/event/set_order?accesstoken=" + AppConfig.accessToken + "&chnlid=100101&eventid=" + event.get("event_id").getAsString());
        final MyHomeActivity activity = open(104);
        assertTrue(await(() -> texts(activity).stream().anyMatch(t -> t.contains("平遥综合频道") && t.contains(event.get("event_name").getAsString()))));
    }
}
