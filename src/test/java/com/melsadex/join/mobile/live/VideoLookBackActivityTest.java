/*
 * Drives the replay screen with Robolectric against a local LiveRoomServer, which records each
 * request in its calls log and serves the seeded data. Each test builds an intent with the extras
 * a caller would pass, sets the activity up, then polls with LiveStand.await until the danmu
 * adapter and the call log reach the expected state. The tests cover the KSY and PL variants,
 * opened either with a given event or with only the anchor's id. The server a test starts is kept
 * in a field so tearDown can stop it.
 */
package com.melsadex.join.mobile.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pili.pldroid.player.widget.PLVideoView;
import com.melsadex.join.mobile.live.adapter.DanmuAdapter;
import com.melsadex.join.mobile.live.entity.RoomEventItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.live.LiveRoomServer;

/** Watching a replay opened from the anchor's profile: play authority, the replay reported, its danmu. */
@RunWith(RobolectricTestRunner.class)
public class VideoLookBackActivityTest {

    /**
     * Assigned inside each test rather than in a setup method, so tearDown stops whichever server
     * that test started.
     */
    private LiveRoomServer server;

    @After
    public void tearDown() {
        LiveStand.stop(server);
    }

    @Test
    public void replayPlaysWithAuthorityAndShowsItsDanmu() throws Exception {
        server = LiveStand.start("TOKEN_VIEWER", 50002);
        // The seeded event's URLs carry a {base} placeholder; swapping in the running server's
        // base URL before Gson parses it makes the replay point at this server.
        RoomEventItem event = new Gson().fromJson(server.data().getAsJsonArray("events").get(0).toString()
                .replace("{base}", server.baseUrl()), RoomEventItem.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoLookBackActivity_KSY.class)
                .putExtra("RoomEventItem", event).putExtra("from_page", 1)
                .putExtra("anchor_user_id", "50001").putExtra("PARAM_ROOM_ID", "3001");
        // setup() takes the activity through create, start and resume, so its requests begin
        // before the assertions run.
        final VideoLookBackActivity_KSY a = Robolectric.buildActivity(VideoLookBackActivity_KSY.class, intent).setup().get();
        final DanmuAdapter danmu = (DanmuAdapter) ((RecyclerView) a.findViewById(R.id.danmu_recyclerView)).getAdapter();
        // The authority check is matched as a substring of the joined log because its entry
        // carries the whole query; two danmu rows must be shown as well.
        assertTrue(LiveStand.await(() -> danmu.getItemCount() == 2
                && server.calls.toString().contains("media/authority_verify?accesstoken=TOKEN_VIEWER&programid=9001&playtype=lookback")));
        // Passing the log as the message prints every recorded call if the program-enter request
        // is missing; here the entry must match exactly.
        assertTrue(server.calls.toString(), server.calls.contains("homed/program/enter?accesstoken=TOKEN_VIEWER&programid=9001"));
    }

    @Test
    public void endedRoomFromTheListPlaysItsLatestReplay() throws Exception {
        server = LiveStand.start("TOKEN_VIEWER", 50002);
        // BoActivityDispatch.lookBoProgramPage for a room of status 0
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoLookBackActivity_PL.class)
                .putExtra("from_page", 2).putExtra("anchor_user_id", "50001");
        final VideoLookBackActivity_PL a = Robolectric.buildActivity(VideoLookBackActivity_PL.class, intent).setup().get();
        // No RoomEventItem is passed, yet program 9001 is expected, so the activity must find the
        // anchor's latest replay from anchor_user_id alone.
        assertTrue(LiveStand.await(() -> server.calls.toString().contains("media/authority_verify?accesstoken=TOKEN_VIEWER&programid=9001&playtype=lookback")
                && server.calls.contains("danmu/msg/get")));
        // the line sent 200 s into the event shows when playback reaches it
        ((PLVideoView) a.findViewById(R.id.bo_video_surface)).seekTo(200 * 1000);
        final RecyclerView list = a.findViewById(R.id.danmu_recyclerView);
        assertTrue(LiveStand.await(() -> {
            // Robolectric's main looper is paused; each poll advances its clock one second so
            // updates posted to it during playback can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return list.getAdapter().getItemCount() == 2;
        }));
        // the room's notice heads the danmu, with the platform's name
        list.measure(1080, 1920);
        // A RecyclerView binds no rows until measured and laid out; without these two calls
        // findViewHolderForAdapterPosition would return null.
        list.layout(0, 0, 1080, 1920);
        // Built from LiveConfig.systemName so the expected notice follows whatever platform name
        // is configured.
        assertEquals("系统消息:欢迎来到" + LiveConfig.systemName + "直播间，请文明发言",
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void sharedReplayShowsTheDanmuOfItsFirstMinutes() throws Exception {
        server = LiveStand.start("TOKEN_VIEWER", 50002);
        RoomEventItem event = new Gson().fromJson(server.data().getAsJsonArray("events").get(0).toString()
                .replace("{base}", server.baseUrl()), RoomEventItem.class);
        // BoActivityDispatch for a shared replay
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoLookBackActivity_PL.class)
                .putExtra("RoomEventItem", event).putExtra("from_page", 1).putExtra("anchor_user_id", "50001");
        final VideoLookBackActivity_PL a = Robolectric.buildActivity(VideoLookBackActivity_PL.class, intent).setup().get();
        // Only the authority check is awaited before seeking, while the list test also waits for
        // the danmu request.
        assertTrue(LiveStand.await(() -> server.calls.toString().contains("media/authority_verify")));
        ((PLVideoView) a.findViewById(R.id.bo_video_surface)).seekTo(200 * 1000);
        final RecyclerView list = a.findViewById(R.id.danmu_recyclerView);
        assertTrue(LiveStand.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return list.getAdapter().getItemCount() == 2;
        }));
        // one danmu window asked for, not a second one that replaces it; the pause button shows
        assertEquals(1, server.calls.stream().filter("danmu/msg/get"::equals).count());
        assertNotNull(((ImageView) a.findViewById(R.id.icon_puase)).getDrawable());
    }
}
