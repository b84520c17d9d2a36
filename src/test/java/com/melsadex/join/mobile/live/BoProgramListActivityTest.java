/*
 * Opens the live show list from the Discover tab with column data loaded from the portal seed
 * file, then runs the activity from the intent that was captured. The test waits until two rooms
 * arrive and reads the first room row after the headers. Clicking that row should pass through
 * BoDispatchActivity to AudienceWatchLiveActivity. Choosing the 最新 sort should put the banned room
 * first.
 */
package com.melsadex.join.mobile.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.mobile.pingyao.HomeFindFragment;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.mobile.live.audience.AudienceWatchLiveActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileReader;

import server.live.LiveRoomServer;

/** The live show's room grid from the Discover tab's 直播秀, its sorting and opening a live room from it. */
@RunWith(RobolectricTestRunner.class)
public class BoProgramListActivityTest {

    private LiveRoomServer server;

    @After
    public void tearDown() {
        // Clears the static column data, so later tests do not see this test's tree.
        MobileApplication.setTypeData(null);
        LiveStand.stop(server);
    }

    @Test
    public void discoverListsTheLiveShowRoomsSortedAndOpensALiveOne() throws Exception {
        // Logged in as viewer 50002, so opening a live room takes the audience path.
        server = LiveStand.start("TOKEN_VIEWER", 50002);
        // the column tree as the login loads it from the portal: its live show (label 15) and channels
        MobileApplication.setTypeData(new Gson().fromJson(new JsonParser().parse(new FileReader("stubs/server/portal/seed.json"))
                .getAsJsonObject().get("types"), TypeListObject.TypeChildren.class));
        // Discover's 直播秀
        FragmentActivity main = Robolectric.setupActivity(FragmentActivity.class);
        // commitNow attaches the fragment at once, so its list view exists for the lookup below.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFindFragment()).commitNow();
        // Rows are created only after a measure and layout; the loop then clicks the one named
        // 直播秀.
        ListView find = main.findViewById(R.id.listview);
        find.measure(1080, 1920);
        find.layout(0, 0, 1080, 1920);
        for (int i = 0; i < find.getChildCount(); i++) {
            TextView name = find.getChildAt(i).findViewById(R.id.name);
            if (name != null && "直播秀".contentEquals(name.getText()))
                find.getChildAt(i).performClick();
        }
        // Takes the started intent and builds the list activity from it, since Robolectric does
        // not launch it by itself.
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(BoProgramListActivity.class.getName(), list.getComponent().getClassName());
        final BoProgramListActivity a = Robolectric.buildActivity(BoProgramListActivity.class, list).setup().get();
        final RecyclerView grid = a.findViewById(R.id.recyclerView);
        final BaseQuickAdapter adapter = (BaseQuickAdapter) grid.getAdapter();
        // Waits for the two rooms the server returns for this column.
        assertTrue(LiveStand.await(() -> adapter.getData().size() == 2));
        // Header views come before the data, so the first room's adapter position equals the
        // header count.
        int first = adapter.getHeaderLayoutCount();
        grid.measure(1080, 1920);
        // A layout pass is needed before findViewHolderForAdapterPosition can return a holder.
        grid.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder room = grid.findViewHolderForAdapterPosition(first);
        assertEquals("周末游戏夜", ((TextView) room.itemView.findViewById(R.id.tv_room_title)).getText().toString());
        assertEquals("直播中", ((TextView) room.itemView.findViewById(R.id.tv_status)).getText().toString());

        room.itemView.performClick();
        // A room click first goes to BoDispatchActivity, which chooses the screen to open.
        Intent dispatch = shadowOf(a).getNextStartedActivity();
        assertEquals(BoDispatchActivity.class.getName(), dispatch.getComponent().getClassName());
        final BoDispatchActivity d = Robolectric.buildActivity(BoDispatchActivity.class, dispatch).setup().get();
        // The dispatch activity starts the watch screen only after its request is answered.
        assertTrue(LiveStand.await(() -> shadowOf(d).peekNextStartedActivity() != null));
        Intent watch = shadowOf(d).getNextStartedActivity();
        assertEquals(AudienceWatchLiveActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals("50001", watch.getStringExtra("userid"));

        // 最新: the latest started room first
        ((RecyclerView) grid.findViewWithTag("tag_filter_recyclerView_100")).getChildAt(1).performClick();
        // The banned room sorts first under 最新, so it becomes data item 0.
        assertTrue(LiveStand.await(() -> "已封禁的直播间".equals(((ProgramListObject.ProgramListItem) adapter.getData().get(0)).getName())));
    }
}
