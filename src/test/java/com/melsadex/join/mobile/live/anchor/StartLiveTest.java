/*
 * Walks an anchor through the go-live flow against a LiveRoomServer: SetPosterActivity loads the
 * room, takes a new title, a cropped poster and a channel, and starts LiveMainActivity with the
 * stream URL. That screen receives danmu pushed by the server, ends and saves the broadcast, and
 * hands over to SelectFragmentActivity for the statistics. Results from other screens are fed in
 * by calling onActivityResult directly, and the server's data is read to check what was uploaded
 * and stored. Two further tests cover a statistics screen whose room lookup fails and a room whose
 * status forbids going live.
 */
package com.melsadex.join.mobile.live.anchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melsadex.join.mobile.live.LiveStand;
import com.melsadex.join.mobile.live.R;
import com.yalantis.ucrop.UCrop;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import server.live.LiveRoomServer;

/** An anchor prepares a broadcast (poster, title), goes live through the stand-in streamer and ends it. */
@RunWith(RobolectricTestRunner.class)
public class StartLiveTest {

    private LiveRoomServer server;

    @After
    public void tearDown() {
        LiveStand.stop(server);
    }

    /**
     * Clicks a button in the most recently shown dialog; called twice in a row it reaches the
     * second dialog opened by the first click.
     */
    private static void clickDialogButton(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
    }

    /** The preparation screen with the room's info loaded, a new title and a cropped poster. */
    private SetPosterActivity prepare(String newTitle) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Camera and microphone permissions are granted before the screen is created.
        final SetPosterActivity prepare = Robolectric.buildActivity(SetPosterActivity.class).setup().get();
        final EditText title = prepare.findViewById(R.id.edit_live_subject);
        // Waiting for the seeded title 周末游戏夜 proves the room's info has loaded, so the new title
        // set next is not overwritten by it.
        assertTrue(LiveStand.await(() -> "周末游戏夜".equals(title.getText().toString())));
        title.setText(newTitle);

        // the poster as uCrop hands it back
        File cropped = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cropped.jpg");
        FileOutputStream out = new FileOutputStream(cropped);
        // A 640x338 JPEG at quality 80; those dimensions reappear in the uploaded file name
        // 640x338.jpg checked after going live.
        Bitmap.createBitmap(640, 338, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
        // The crop result goes straight to onActivityResult under request code 1002, with the
        // file's URI as uCrop's output extra.
        prepare.onActivityResult(1002, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)));
        return prepare;
    }

    @Test
    public void anchorUploadsPosterGoesLiveAndSavesTheReplay() throws Exception {
        server = LiveStand.start("TOKEN_ANCHOR", 50001);
        final SetPosterActivity prepare = prepare("今晚唱歌");
        // the channel picker's 其他
        prepare.onActivityResult(1004, Activity.RESULT_OK, new Intent().putExtra("selectChannelIndex", 5));
        prepare.findViewById(R.id.tv_start_live).performClick();
        // Starting is asynchronous, so the started intent is polled for with peek before it is
        // taken.
        assertTrue(LiveStand.await(() -> shadowOf(prepare).peekNextStartedActivity() != null));
        Intent live = shadowOf(prepare).getNextStartedActivity();
        assertEquals(LiveMainActivity.class.getName(), live.getComponent().getClassName());
        // The stream URL is the base URL with its http: scheme turned into rtmp:, followed by
        // live/3001.
        assertEquals(server.baseUrl().replace("http:", "rtmp:") + "live/3001", live.getStringExtra("rtmp_url"));
        assertNotNull(server.upload("httpdocsup/ius/cover/3001/640x338.jpg"));
        // This room object is polled again after the broadcast ends, so the status change has to
        // land in the same object the server holds.
        JsonObject room = server.data().getAsJsonArray("rooms").get(0).getAsJsonObject();
        assertEquals("今晚唱歌", room.get("title").getAsString());

        // The controller is kept so the broadcast can be taken through pause, stop and destroy
        // after it ends.
        ActivityController<LiveMainActivity> controller = Robolectric.buildActivity(LiveMainActivity.class, live).setup();
        final LiveMainActivity broadcast = controller.get();
        assertTrue(LiveStand.await(() -> "直播开始".equals(ShadowToast.getTextOfLatestToast())));
        // a viewer's danmu reaches the anchor over the room's push connection
        final RecyclerView.Adapter danmu = ((RecyclerView) broadcast.findViewById(R.id.danmu_recyclerView)).getAdapter();
        // Two rows are present before any viewer writes.
        assertTrue(LiveStand.await(() -> danmu.getItemCount() == 2));
        // A separate HTTP request under another token sends 加油, URL-encoded as UTF-8, the way a
        // viewer's client would.
        HttpURLConnection send = (HttpURLConnection) new URL(server.baseUrl()
                + "danmu/msg/send?accesstoken=TOKEN_MUTED&chnlid=3001&content=" + URLEncoder.encode("加油", "UTF-8")).openConnection();
        assertEquals(200, send.getResponseCode());
        // 2 + the pushed line = 3 rows.
        assertTrue(LiveStand.await(() -> danmu.getItemCount() == 3));

        broadcast.onBackPressed();
        clickDialogButton(R.id.dialog_normal_rightbtn); // end the live
        clickDialogButton(R.id.dialog_normal_rightbtn); // and save it
        // Confirming the save opens the statistics screen, which is checked by its class and its
        // type extra of 7.
        Intent stats = shadowOf(broadcast).getNextStartedActivity();
        assertEquals(SelectFragmentActivity.class.getName(), stats.getComponent().getClassName());
        assertEquals(7, stats.getIntExtra("type", 0));
        // Destroying the broadcast screen lets its end steps finish; the room then reads status 0
        // and the events table holds two entries.
        controller.pause().stop().destroy();
        assertTrue(LiveStand.await(() -> room.get("status").getAsInt() == 0));
        assertEquals(2, server.data().getAsJsonArray("events").size());

        // the statistics of the broadcast
        final SelectFragmentActivity summary = Robolectric.buildActivity(SelectFragmentActivity.class, stats).setup().get();
        // Awaited because the statistics load after setup returns.
        assertTrue(LiveStand.await(() -> "12".equals(((TextView) summary.findViewById(R.id.count)).getText().toString())));
        assertEquals("主播小王", ((TextView) summary.findViewById(R.id.name)).getText().toString());
        // the channel chosen for the broadcast
        assertEquals("其他/3001", ((TextView) summary.findViewById(R.id.channel_and_id)).getText().toString());
    }

    @Test
    public void statisticsShareWhenTheRoomIsGoneSaysSo() throws Exception {
        server = LiveStand.start("TOKEN_ANCHOR", 50001);
        synchronized (server) {
            // Removing the room at index 0 makes the room-info request fail.
            server.data().getAsJsonArray("rooms").remove(0);
        }
        // Built without a component, since only its extras matter here: type 7 and a view count of
        // 5 to fall back on.
        Intent stats = new Intent().putExtra("type", 7).putExtra("view_num", "5");
        final SelectFragmentActivity summary = Robolectric.buildActivity(SelectFragmentActivity.class, stats).setup().get();
        // the room's info fails: the count passed in is shown
        assertTrue(LiveStand.await(() -> "主播小王".equals(((TextView) summary.findViewById(R.id.name)).getText().toString())
                && "5".equals(((TextView) summary.findViewById(R.id.count)).getText().toString())));
        summary.findViewById(R.id.share).performClick();
        // Sharing needs the room info, so the failure toast is shown instead.
        assertEquals("获取信息失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannedRoomCannotGoLive() throws Exception {
        server = LiveStand.start("TOKEN_ANCHOR", 50001);
        final SetPosterActivity prepare = prepare("今晚唱歌");
        // Status 2 is set after the screen has loaded, so only the check made when start is
        // pressed can see it.
        synchronized (server) {
            server.data().getAsJsonArray("rooms").get(0).getAsJsonObject().addProperty("status", 2);
        }
        prepare.findViewById(R.id.tv_start_live).performClick();
        assertTrue(LiveStand.await(() -> "您的直播间已被禁止开播".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(null, shadowOf(prepare).getNextStartedActivity());
        // The start button returns to its normal label, so it can be pressed again.
        assertEquals(prepare.getString(R.string.start_live), ((TextView) prepare.findViewById(R.id.tv_start_live)).getText().toString());
    }
}
