package com.melsadex.join.mobile.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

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
        server = LiveStand.start("TOKEN_VIEWER", 50002);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInformationActivity.class)
                .putExtra("userid", "50001").putExtra("type", 1).putExtra("PARAM_ROOM_ID", "3001");
        final UserInformationActivity a = Robolectric.buildActivity(UserInformationActivity.class, intent).setup().get();
        final ListView list = a.findViewById(R.id.listview);
        final ListAdapter rows = list.getAdapter();
        final View header = rows.getView(0, null, list);
        assertTrue(LiveStand.await(() -> "1".equals(((TextView) header.findViewById(R.id.tv_live_num)).getText().toString())));
        assertEquals("主播小王", ((TextView) header.findViewById(R.id.name)).getText().toString());
        assertEquals("3001", ((TextView) header.findViewById(R.id.tv_live_room_id)).getText().toString());

        View replay = rows.getView(rows.getCount() - 1, null, list);
        assertEquals("上周游戏夜", ((TextView) replay.findViewById(R.id.title)).getText().toString());
        replay.findViewById(R.id.poster).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoLookBackActivity_KSY.class.getName(), open.getComponent().getClassName());
        assertEquals(9001, ((RoomEventItem) open.getSerializableExtra("RoomEventItem")).event_id);
    }
}
