/*
 * Drives BoActivityDispatch against the live room server run through LiveStand, signed in as
 * different seed users. The viewer case should open AudienceWatchLiveActivity for the anchor, both
 * by ids and from a list row. A room with status 2 should only toast, and a muted user should be
 * refused with a toast. The second test opens 我的直播秀 from HomeFragment's tile grid. The anchor
 * should reach their own profile, and the muted user should get a dialog whose right button leads
 * to CertificateTipActivity.
 */
package com.melsadex.join.mobile.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.mobile.pingyao.HomeFragment;
import com.melsadex.join.mobile.live.audience.AudienceWatchLiveActivity;
import com.melsadex.join.mobile.live.certification.CertificateTipActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.live.LiveRoomServer;

/** Opening a room from the portal (BoFragment, search results) and the anchor centre (我家's 我的直播秀). */
@RunWith(RobolectricTestRunner.class)
public class BoActivityDispatchTest {

    private LiveRoomServer server;

    @After
    public void tearDown() {
        // Also closes the message socket and resets the saved login and server settings.
        LiveStand.stop(server);
    }

    @Test
    public void liveRoomOpensForViewerAndStaysShutForBlacklistedOrFrozen() throws Exception {
        // Saves a login as user 50002 with the viewer token before any dispatch runs.
        server = LiveStand.start("TOKEN_VIEWER", 50002);
        final Activity host = Robolectric.setupActivity(Activity.class);
        // Arguments are the room id, the anchor's user id and the room status; status 1 gives the
        // open-room path.
        BoActivityDispatch.getInstance().lookBoProgramPage(host, "3001", "50001", 1);
        // peek leaves the intent in the queue, so the next line can still take it.
        LiveStand.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(AudienceWatchLiveActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("50001", started.getStringExtra("userid"));

        // the Bo list's rows hand over the program item itself
        ProgramListObject.ProgramListItem row = new Gson().fromJson("{\"id\":\"3001\",\"type\":22,\"creater_id\":\"50001\",\"status\":1}",
                ProgramListObject.ProgramListItem.class);
        // The same dispatch taken from a list row's item; the row's creater_id becomes the userid
        // extra.
        BoActivityDispatch.getInstance().lookBoProgramPage(host, row);
        LiveStand.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals("50001", shadowOf(host).getNextStartedActivity().getStringExtra("userid"));

        // With status 2 the toast is checked without waiting, so the frozen check runs before any
        // request.
        BoActivityDispatch.getInstance().lookBoProgramPage(host, "3002", "50003", 2);
        assertEquals("该直播间被冻结", ShadowToast.getTextOfLatestToast());

        LiveStand.stop(server);
        // The server is restarted, so the login is reloaded as the muted user 50003.
        server = LiveStand.start("TOKEN_MUTED", 50003);
        BoActivityDispatch.getInstance().lookBoProgramPage(host, "3001", "50001", 1);
        assertTrue(LiveStand.await(() -> "你被主播禁止进入直播间".equals(ShadowToast.getTextOfLatestToast())));
        // The refusal starts no activity.
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void myLiveShowOpensTheAnchorsProfileOrOffersToApplyAgain() throws Exception {
        // The anchor's own login, so 我的直播秀 leads to the profile.
        server = LiveStand.start("TOKEN_ANCHOR", 50001);
        // the 我家 tab's 我的直播秀
        final FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // commitNow attaches the fragment at once, so its tile grid exists for openMyLiveShow.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commitNow();
        openMyLiveShow(host);
        LiveStand.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(UserInformationActivity.class.getName(), started.getComponent().getClassName());
        // type 0 is the value the dispatch passes when opening the anchor's own profile.
        assertEquals(0, started.getIntExtra("type", -1));

        // a rejected applicant is asked whether to apply again
        LiveStand.stop(server);
        server = LiveStand.start("TOKEN_MUTED", 50003);
        openMyLiveShow(host);
        // The dialog appears only after the server answers, so the test polls for it.
        assertTrue(LiveStand.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        // The right button accepts the offer to apply again.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_rightbtn).performClick();
        assertEquals(CertificateTipActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Clicks every tile whose label reads 我的直播秀; tiles without a text view are skipped.
     */
    private static void openMyLiveShow(FragmentActivity host) {
        ViewGroup tiles = host.findViewById(R.id.WeightGridLayout);
        // Raw numbers as measure specs carry mode UNSPECIFIED in their top bits with sizes 1080
        // and 1920; a measure and layout are needed before children can be found.
        tiles.measure(1080, 1920);
        tiles.layout(0, 0, 1080, 1920);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            TextView label = tiles.getChildAt(i).findViewById(R.id.text);
            if (label != null && "我的直播秀".contentEquals(label.getText()))
                tiles.getChildAt(i).performClick();
        }
    }
}
