/*
 * Checks that the movie player pushes what it is playing to the home's set-top box. Setup starts
 * the portal server, reloads the configuration and signs in. It then waits until the server's push
 * endpoint reports the connection for "50010001", and marks Wi-Fi as connected. The test opens
 * movie 200101 and waits for playback. It taps push and parses the first command the server
 * received as JSON, checking its action type, video id and play point.
 */
package com.melsadex.join.homed.mobile.pingyao;

import static com.melsadex.join.homed.mobile.pingyao.PortalStand.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.account.SignIn;
import com.melsadex.join.mediaplayer.VideoSurface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.portal.PortalServer;

/** Pushing the movie being watched to the home's set-top box, over the push connection the login opens. */
@RunWith(RobolectricTestRunner.class)
public class VideoView_MoviePushTest {
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalStand.start();
        AppConfig.reload(RuntimeEnvironment.getApplication());
        SignIn.as("zhangwei", "111111");
        // Waiting here keeps the push tap from racing the connection opened by sign-in; if the tap
        // came first, the server's command list could stay empty.
        assertTrue(await(() -> server.push.isConnected("50010001")));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow's active network is set to a connected Wi-Fi connection, so any check the
        // player makes through ConnectivityManager sees a connected network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() throws Exception {
        PortalStand.stop(server);
    }

    @Test
    public void theMovieGoesToTheSetTopBoxAtItsPosition() throws Exception {
        VideoView_Movie movie = Robolectric.buildActivity(VideoView_Movie.class, new Intent()
                .putExtra("type", 2).putExtra("vodid", "200101")).setup().get();
        final VideoSurface video = (VideoSurface) movie.findViewById(R.id.videoview_video);
        assertTrue(await(() -> video.isPlaying()));
        movie.findViewById(R.id.video_push).performClick();
        // Commands reach the server asynchronously, so the list is polled until it is non-empty
        // before index 0 is read.
        assertTrue(await(() -> !server.push.commands.isEmpty()));
        JsonObject command = new JsonParser().parse(server.push.commands.get(0)).getAsJsonObject();
        assertEquals(10102, command.get("actiontype").getAsInt());
        // The command's parameter is an array of videos; only its first element is checked.
        JsonObject video0 = command.getAsJsonArray("parameter").get(0).getAsJsonObject();
        assertEquals(200101, video0.get("videoid").getAsInt());
        // 1260 is a play point in seconds, the same 1260 s resume point the playback test expects
        // for this movie, so the box resumes where the phone is.
        assertEquals(1260, video0.get("offtime").getAsInt());
    }
}
