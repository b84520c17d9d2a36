/*
 * Opens AudienceWatchLiveActivity as viewer 50002 for anchor 50001 against a LiveRoomServer and
 * checks the room's screen, the viewer's danmu and the server's records. Changes by the anchor are
 * sent as raw HTTP requests with the anchor's token, and their effect on the viewer arrives
 * through the server's push. The dialogs shown from the screen, the anchor card and the report,
 * are found by fragment tag once their show transaction has run. The later tests close a dialog or
 * the room while a request is pending and pass as long as the late answer is absorbed without an
 * exception.
 */
package com.melsadex.join.mobile.live.audience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.melsadex.join.mobile.live.LiveStand;
import com.melsadex.join.mobile.live.R;
import com.melsadex.join.mobile.live.adapter.DanmuAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import server.live.LiveRoomServer;

/** Watching a live room: its info, viewers and danmu, and what the room's socket pushes. */
@RunWith(RobolectricTestRunner.class)
public class AudienceWatchLiveActivityTest {

    private LiveRoomServer server;

    @After
    public void tearDown() {
        // Runs after every test, stopping the server that test started.
        LiveStand.stop(server);
    }

    /** From the anchor card: opens the report, picks the second reason and sends it. */
    private static DialogFragment sendReport(AudienceWatchLiveActivity a, DialogFragment card) {
        // The report layout on the anchor card opens ComfirmReportFragment; idling the main looper
        // commits that show so the tag lookup finds it.
        card.getDialog().findViewById(R.id.layout_report).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment report = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("ComfirmReportFragment");
        GridView reasons = report.getDialog().findViewById(R.id.report_gridview);
        // getView builds the reason row at index 1 with its click handler, which selects that
        // reason, so the grid need not be laid out.
        reasons.getAdapter().getView(1, null, reasons).findViewById(R.id.content).performClick();
        report.getDialog().findViewById(R.id.btn_submit_report).performClick();
        // Returned so a caller can dismiss the report before the server answers.
        return report;
    }

    private static String text(AudienceWatchLiveActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void viewerSeesTheRoomSendsDanmuAndGetsMutedByTheAnchor() throws Exception {
        server = LiveStand.start("TOKEN_VIEWER", 50002);
        // userid names the anchor whose room is opened.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudienceWatchLiveActivity.class).putExtra("userid", "50001");
        final AudienceWatchLiveActivity a = Robolectric.buildActivity(AudienceWatchLiveActivity.class, intent).setup().get();
        final DanmuAdapter danmu = (DanmuAdapter) ((RecyclerView) a.findViewById(R.id.danmu_recyclerView)).getAdapter();

        // Ready when the danmu list shows two rows and the server lists 50002 among room 3001's
        // members.
        assertTrue(LiveStand.await(() -> danmu.getItemCount() == 2 && server.inRoom("3001").contains("50002")));
        assertEquals("主播小王", text(a, R.id.bo_anchor_name));
        // The room id is shown with an @ prefix.
        assertEquals("@3001", text(a, R.id.bo_room_id));

        a.findViewById(R.id.icon_message_layout).performClick();
        // The input bar appears only after the message button is pressed, so it is awaited until
        // shown.
        assertTrue(LiveStand.await(() -> a.findViewById(R.id.et_emotion_bar_input) != null
                && a.findViewById(R.id.et_emotion_bar_input).isShown()));
        ((EditText) a.findViewById(R.id.et_emotion_bar_input)).setText("晚上好");
        a.findViewById(R.id.bar_btn_send).performClick();
        // 2 + the line just sent = 3 rows.
        assertTrue(LiveStand.await(() -> danmu.getItemCount() == 3));
        JsonArray kept = server.data().getAsJsonArray("danmu");
        // The server stored the line as the last entry of its danmu table.
        assertEquals("晚上好", kept.get(kept.size() - 1).getAsJsonObject().get("content").getAsString());

        // the anchor mutes this viewer
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl()
                + "usermanager/terminaluser/blacklist/add_user?accesstoken=TOKEN_ANCHOR&programid=3001&userid=50002&blacklistid=10101").openConnection();
        // The anchor's request adds 50002 to list 10101 of program 3001; the viewer learns of it
        // only through the push, shown as the 您已被主播禁言 toast.
        assertEquals(200, c.getResponseCode());
        assertTrue(LiveStand.await(() -> "您已被主播禁言".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void viewerHidesTheDanmuAndReportsTheAnchor() throws Exception {
        server = LiveStand.start("TOKEN_VIEWER", 50002);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudienceWatchLiveActivity.class).putExtra("userid", "50001");
        final AudienceWatchLiveActivity a = Robolectric.buildActivity(AudienceWatchLiveActivity.class, intent).setup().get();
        assertTrue(LiveStand.await(() -> server.inRoom("3001").contains("50002")
                && "@3001".equals(text(a, R.id.bo_room_id))));

        a.findViewById(R.id.image_icon_dammu).performClick();
        // Hiding danmu is saved on the server, where hiddenBy reports room 3001 for 50002, and the
        // barrage layout goes GONE.
        assertTrue(LiveStand.await(() -> "3001".equals(server.hiddenBy("50002"))));
        assertEquals(View.GONE, a.findViewById(R.id.barrage_layout).getVisibility());

        a.findViewById(R.id.anchor_header_image).performClick();
        // Idling commits the card's show transaction so findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle();
        final DialogFragment card = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("AnchorFragment");
        // The name appears once the anchor's info has loaded, before the report is sent.
        assertTrue(LiveStand.await(() -> "主播小王".equals(((TextView) card.getDialog().findViewById(R.id.tv_name)).getText().toString())));
        sendReport(a, card);
        // One stored suggestion, naming the reported anchor 50001.
        assertTrue(LiveStand.await(() -> server.data().getAsJsonArray("suggestions").size() == 1));
        assertTrue(server.data().getAsJsonArray("suggestions").get(0).toString().contains("50001"));
    }

    @Test
    public void viewerClosesTheReportBeforeItIsAnswered() throws Exception {
        server = LiveStand.start("TOKEN_VIEWER", 50002);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudienceWatchLiveActivity.class).putExtra("userid", "50001");
        final AudienceWatchLiveActivity a = Robolectric.buildActivity(AudienceWatchLiveActivity.class, intent).setup().get();
        assertTrue(LiveStand.await(() -> "@3001".equals(text(a, R.id.bo_room_id))));
        a.findViewById(R.id.anchor_header_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final DialogFragment card = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("AnchorFragment");
        // The report is dismissed straight after submit, and the removal executed, before the
        // server replies.
        sendReport(a, card).dismiss();
        a.getSupportFragmentManager().executePendingTransactions();
        // the answer arrives after the report closed
        assertTrue(LiveStand.await(() -> server.data().getAsJsonArray("suggestions").size() == 1));
        // Real time for the reply to arrive, then the main looper runs its callbacks against the
        // closed report.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void viewerClosesTheRoomWhileTheEmotionPanelShows() throws Exception {
        server = LiveStand.start("TOKEN_VIEWER", 50002);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudienceWatchLiveActivity.class).putExtra("userid", "50001");
        ActivityController<AudienceWatchLiveActivity> c = Robolectric.buildActivity(AudienceWatchLiveActivity.class, intent).setup();
        final AudienceWatchLiveActivity a = c.get();
        assertTrue(LiveStand.await(() -> server.inRoom("3001").contains("50002")));
        a.findViewById(R.id.icon_message_layout).performClick();
        assertTrue(LiveStand.await(() -> a.findViewById(R.id.et_emotion_bar_input) != null
                && a.findViewById(R.id.et_emotion_bar_input).isShown()));
        // The room is closed while the emotion panel still shows, then the lifecycle is driven to
        // destroy.
        a.findViewById(R.id.icon_close_layout).performClick();
        c.pause().stop().destroy();
        assertTrue(a.isDestroyed());
    }

    @Test
    public void viewerClosesTheAnchorCardBeforeItLoads() throws Exception {
        server = LiveStand.start("TOKEN_VIEWER", 50002);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudienceWatchLiveActivity.class).putExtra("userid", "50001");
        final AudienceWatchLiveActivity a = Robolectric.buildActivity(AudienceWatchLiveActivity.class, intent).setup().get();
        assertTrue(LiveStand.await(() -> "@3001".equals(text(a, R.id.bo_room_id))));
        a.findViewById(R.id.anchor_header_image).performClick();
        // Runs the show transaction at once, without idling the looper, so the card exists but its
        // user info has not been applied yet.
        a.getSupportFragmentManager().executePendingTransactions();
        final DialogFragment card = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("AnchorFragment");
        // Dismissed right away; the await below succeeds once the late reply has set the card's
        // private userInfo field, read through ReflectionHelpers.
        card.dismiss();
        a.getSupportFragmentManager().executePendingTransactions();
        // the card's user info arrives after it closed
        assertTrue(LiveStand.await(() -> ReflectionHelpers.getField(card, "userInfo") != null));
    }
}
