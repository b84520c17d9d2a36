package com.melsadex.join.mobile.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.mobile.live.audience.AudienceWatchLiveActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.live.LiveRoomServer;

/** The live show's room grid (the Discover tab's entry) and opening a live room from it. */
@RunWith(RobolectricTestRunner.class)
public class BoProgramListActivityTest {

    private LiveRoomServer server;

    @After
    public void tearDown() {
        MobileApplication.setTypeData(null);
        LiveStand.stop(server);
    }

    @Test
    public void gridListsTheRoomsAndOpensALiveOne() throws Exception {
        server = LiveStand.start("TOKEN_VIEWER", 50002);
        // the column tree as the login loads it: the live show (label 15) and its channels
        MobileApplication.setTypeData(new Gson().fromJson("{\"id\":1,\"name\":\"root\",\"children\":[{\"id\":1400,\"name\":\"直播秀\","
                + "\"label_position\":15,\"children\":[{\"id\":14000001,\"name\":\"才艺\"},{\"id\":14000002,\"name\":\"游戏\"}]}]}",
                TypeListObject.TypeChildren.class));
        final BoProgramListActivity a = Robolectric.buildActivity(BoProgramListActivity.class).setup().get();
        final RecyclerView grid = a.findViewById(R.id.recyclerView);
        final BaseQuickAdapter adapter = (BaseQuickAdapter) grid.getAdapter();
        assertTrue(LiveStand.await(() -> adapter.getData().size() == 2));
        int first = adapter.getHeaderLayoutCount();
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder room = grid.findViewHolderForAdapterPosition(first);
        assertEquals("周末游戏夜", ((TextView) room.itemView.findViewById(R.id.tv_room_title)).getText().toString());
        assertEquals("直播中", ((TextView) room.itemView.findViewById(R.id.tv_status)).getText().toString());

        room.itemView.performClick();
        Intent dispatch = shadowOf(a).getNextStartedActivity();
        assertEquals(BoDispatchActivity.class.getName(), dispatch.getComponent().getClassName());
        final BoDispatchActivity d = Robolectric.buildActivity(BoDispatchActivity.class, dispatch).setup().get();
        assertTrue(LiveStand.await(() -> shadowOf(d).peekNextStartedActivity() != null));
        Intent watch = shadowOf(d).getNextStartedActivity();
        assertEquals(AudienceWatchLiveActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals("50001", watch.getStringExtra("userid"));
    }
}
