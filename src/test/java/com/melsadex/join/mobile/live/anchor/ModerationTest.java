/*
 * Exercises the anchor's moderation dialogs, AudienceFragment and LiveSetFragment, inside a bare
 * FragmentActivity while a LiveRoomServer for the anchor's token answers their requests. Results
 * are checked in the server's data tables through listed, not on screen, and a fresh card is
 * opened after each change so its labels show the state reloaded from the server. Several tests
 * close the card, leave the host or send it to the background before an answer arrives, then let
 * the late answer run on the main looper; those pass as long as nothing throws.
 */
package com.melsadex.join.mobile.live.anchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melsadex.join.mobile.live.LiveStand;
import com.melsadex.join.mobile.live.R;
import com.melsadex.join.mobile.live.entity.RoomUserListResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.live.LiveRoomServer;

/** The anchor mutes a viewer and makes him a room manager from his card, and lifts a mute from the settings list. */
@RunWith(RobolectricTestRunner.class)
public class ModerationTest {

    private LiveRoomServer server;
    /**
     * The host's controller is kept so a test can drive it through pause, stop and destroy while a
     * request is pending.
     */
    private ActivityController<FragmentActivity> room;
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        // Started for the anchor's token; the viewers moderated here, 50002 and 50003, are rows of
        // the seeded data.
        server = LiveStand.start("TOKEN_ANCHOR", 50001);
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        host = room.get();
        // The dialogs below inflate in this host, so the app theme is set on it.
        host.setTheme(R.style.AppTheme);
    }

    @After
    public void tearDown() {
        LiveStand.stop(server);
    }

    /**
     * Scans one table of the server's data for a row of the given user; with list null any such
     * row matches, otherwise its blacklist_id must equal list as well.
     */
    private boolean listed(String table, String user, String list) {
        // Holds the server's monitor while iterating, as the tests do when they edit its data
        // directly.
        synchronized (server) {
            for (JsonElement e : server.data().getAsJsonArray(table)) {
                JsonObject row = e.getAsJsonObject();
                if (row.get("user_id").getAsString().equals(user) && (list == null || row.get("blacklist_id").getAsString().equals(list)))
                    return true;
            }
        }
        return false;
    }

    /**
     * Shows a card for the viewer in room 3001 and waits until its loaded state is drawn: the
     * speak button reads 禁言 for a viewer who can talk and 取消禁言 for one who is muted, so speakLabel
     * names the state expected.
     */
    private AudienceFragment openCard(long userId, final String speakLabel) throws Exception {
        RoomUserListResponse.RoomUser user = new RoomUserListResponse.RoomUser();
        user.user_id = userId;
        user.nick_name = "观众小李";
        final AudienceFragment card = AudienceFragment.newInstanceTypeTwo("3001", user);
        card.show(host.getSupportFragmentManager(), "AudienceFragment");
        // the card shows the viewer's state once it has loaded
        assertTrue(LiveStand.await(() -> card.getView() != null
                && ((Button) card.getView().findViewById(R.id.btn_add_in_blacklist)).getText().toString().contains("黑名单")
                && speakLabel.equals(((Button) card.getView().findViewById(R.id.btn_speak)).getText().toString())));
        return card;
    }

    @Test
    public void viewerCardMutesAndPromotes() throws Exception {
        AudienceFragment card = openCard(50002, "禁言");
        card.getView().findViewById(R.id.btn_speak).performClick();
        // The mute shows up as a row for 50002 with list 10101 in the blacklists table.
        assertTrue(LiveStand.await(() -> listed("blacklists", "50002", "10101")));

        // Reopened to read the state back from the server; the label now offers lifting the mute.
        card = openCard(50002, "取消禁言");
        // a muted viewer can't be made a manager
        assertEquals(false, card.getView().findViewById(R.id.btn_set_manger).isClickable());
        card.getView().findViewById(R.id.btn_speak).performClick();
        assertTrue(LiveStand.await(() -> !listed("blacklists", "50002", "10101")));

        // After the mute is lifted the card offers 禁言 again and the manager button can be pressed.
        card = openCard(50002, "禁言");
        card.getView().findViewById(R.id.btn_set_manger).performClick();
        // Manager rows carry no list id, so any row for 50002 counts.
        assertTrue(LiveStand.await(() -> listed("managers", "50002", null)));
    }

    @Test
    public void anchorClosesTheCardBeforeThePromotionIsAnswered() throws Exception {
        AudienceFragment card = openCard(50002, "禁言");
        card.getView().findViewById(R.id.btn_set_manger).performClick();
        card.dismiss();
        // Runs the removal now, so the card is really gone before its request is answered.
        host.getSupportFragmentManager().executePendingTransactions();
        // the answer arrives after the card closed
        answeredLate("managers", null);
    }

    /** The server has taken viewer 50002's change to the list; its answer then reaches the screen. */
    private void answeredLate(String table, String list) throws Exception {
        // The server must first have applied the change, so its reply is on its way.
        assertTrue(LiveStand.await(() -> listed(table, "50002", list)));
        // Real time for the HTTP reply to come back; idling the main looper then runs the
        // callbacks it posted, against a card or host already closed.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The anchor mutes viewer 50002 from the card and then leaves, before the answer arrives. */
    private void muteAnsweredAfter(Runnable leave) throws Exception {
        AudienceFragment card = openCard(50002, "禁言");
        card.getView().findViewById(R.id.btn_speak).performClick();
        // leave runs after the click, so the mute request is in flight when the host goes away.
        leave.run();
        answeredLate("blacklists", "10101");
    }

    @Test
    public void anchorLeavesTheRoomBeforeTheMuteIsAnswered() throws Exception {
        // Full teardown of the host, destroyed before the reply comes.
        muteAnsweredAfter(() -> room.pause().stop().destroy());
    }

    @Test
    public void anchorGoesHomeBeforeTheMuteIsAnswered() throws Exception {
        // the room's screen goes to the background
        muteAnsweredAfter(() -> room.pause().saveInstanceState(new Bundle()).stop());
    }

    @Test
    public void settingsListTheMutedAndTheManagersAndLiftThem() throws Exception {
        // Seeds 50002 as a manager of room 3001 before the settings load, holding the server's
        // monitor as listed does.
        synchronized (server) {
            JsonObject manager = new JsonObject();
            manager.addProperty("room_id", "3001");
            manager.addProperty("user_id", "50002");
            server.data().getAsJsonArray("managers").add(manager);
        }
        final LiveSetFragment settings = LiveSetFragment.newInstance("3001");
        settings.show(host.getSupportFragmentManager(), "LiveSetFragment");
        // The dialog's view and list exist only after the fragment is shown and its data loaded,
        // so the poll guards both for null and waits for one muted row.
        assertTrue(LiveStand.await(() -> {
            ListView list = settings.getView() == null ? null : (ListView) settings.getView().findViewById(R.id.message_listview);
            return list != null && list.getAdapter().getCount() == 1;
        }));
        ListView muted = settings.getView().findViewById(R.id.message_listview);
        // getView builds a row directly, with its click handler, instead of reading a drawn child.
        android.view.View row = muted.getAdapter().getView(0, null, muted);
        assertEquals("观众小赵", ((TextView) row.findViewById(R.id.nick_name)).getText().toString());
        row.findViewById(R.id.cancel_gag).performClick();
        // Lifting the mute deletes 50003's row for list 10101 only; his row for list 10102 must
        // stay.
        assertTrue(LiveStand.await(() -> !listed("blacklists", "50003", "10101")));
        assertTrue(listed("blacklists", "50003", "10102"));

        // the managers' tab
        final android.support.v4.view.ViewPager pager = settings.getView().findViewById(R.id.live_pager);
        // Index 2 is the managers' tab; the pager creates that page's view later, so its child
        // count is awaited before use.
        pager.setCurrentItem(2);
        assertTrue(LiveStand.await(() -> {
            android.view.View page = pager.getChildCount() < 3 ? null : pager.getChildAt(2);
            ListView list = page == null ? null : (ListView) page.findViewById(R.id.message_listview);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 1;
        }));
        ListView managers = pager.getChildAt(2).findViewById(R.id.message_listview);
        row = managers.getAdapter().getView(0, null, managers);
        assertEquals("观众小李", ((TextView) row.findViewById(R.id.nick_name)).getText().toString());
        row.findViewById(R.id.cancel_gag).performClick();
        // The same cancel button on a manager row removes the manager entry.
        assertTrue(LiveStand.await(() -> !listed("managers", "50002", null)));
    }
}
