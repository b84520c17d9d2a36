/*
 * Robolectric test of the movie player's share button against a playback server that is started
 * before each test and stopped after it. The test opens the movie player for one VOD id and waits
 * until its video surface is playing. It then clicks share, idles the main looper, and finds the
 * share sheet fragment by its tag. It checks which rows the sheet shows. Clicking the QQ row
 * should toast a wait message, then a failure message, and then remove the sheet from the
 * activity.
 */
package com.melsadex.join.homed.mobile.pingyao.videoviewfragment;

import static android.os.Looper.getMainLooper;
import static com.melsadex.join.homed.mobile.pingyao.PortalStand.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.melsadex.join.homed.mobile.pingyao.PlaybackStand;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.VideoView_Movie;
import com.melsadex.join.mediaplayer.VideoSurface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.portal.PortalServer;

/** The movie player's share button: the share sheet, and QQ (a stand-in with no QQ client) answering the share. */
@RunWith(RobolectricTestRunner.class)
public class PortalShareDialogTest {
    /**
     * Set in startServer and handed back in stopServer, so every test runs against its own server
     * instance.
     */
    private PortalServer server;

    @Before
    public void startServer() throws Exception {
        // Runs before the activity is built, so the player's first requests already have a server
        // to answer them.
        server = PlaybackStand.start();
    }

    @After
    public void stopServer() throws Exception {
        // Pairs with startServer; without it the next test's start would meet this server still
        // running.
        PlaybackStand.stop(server);
    }

    @Test
    public void sharingAMovieToQqReportsTheFailure() throws Exception {
        // The type and vodid extras select what the player loads; this test uses type 2 with VOD
        // id 200101.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoView_Movie.class)
                .putExtra("type", 2).putExtra("vodid", "200101");
        // setup() drives the activity through create, start and resume, so its views exist when
        // they are looked up.
        final VideoView_Movie movie = Robolectric.buildActivity(VideoView_Movie.class, intent).setup().get();
        final VideoSurface video = (VideoSurface) movie.findViewById(R.id.videoview_video);
        // Share is pressed only once playback has begun, so the player has loaded the VOD it
        // shares.
        assertTrue(await(() -> video.isPlaying()));
        movie.findViewById(R.id.video_share).performClick();
        // The sheet is shown through the fragment manager, so its fragment and view exist only
        // after the queued main-looper work runs.
        shadowOf(getMainLooper()).idle();
        // Found by the tag the player shows it under; any other tag would leave sheet null and
        // fail at getView.
        final PortalShareDialog sheet = (PortalShareDialog) movie.getSupportFragmentManager().findFragmentByTag("PortalShareDialog");
        View view = sheet.getView();
        // no WeChat app on the phone: its rows are hidden; weibo is off
        assertEquals(View.GONE, view.findViewById(R.id.linear_wx1).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.linear_weibo).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.linear_qq1).getVisibility());

        view.findViewById(R.id.linear_qq1).performClick();
        // Checked straight after the click, before the background poster fetch can replace the
        // latest toast.
        assertEquals("请稍候", ShadowToast.getTextOfLatestToast());
        // the poster is fetched, then QQ is asked to share; with no QQ client it fails
        assertTrue(await(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast())));
        // After reporting the failure the sheet dismisses itself, so it is no longer added to the
        // activity.
        assertTrue(!sheet.isAdded());
    }
}
