/*
 * Checks MonitorPlayActivity, opened with a "channelid" extra, against the portal server started
 * fresh in setUp. Each test reads the stream URI the activity gave its VideoSurface through
 * reflection. The URI's path, rate and play token are compared with what the server hands out.
 * Error handling is driven by calling the activity's error listener directly, and the test then
 * watches the rate change, the toast and finishing.
 */
package com.melsadex.join.homed.mobile.pingyao;

import static com.melsadex.join.homed.mobile.pingyao.PortalStand.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.account.LoginManager;
import com.melsadex.join.mediaplayer.VideoSurface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import server.portal.PortalServer;

/** A monitor camera (type 9 from the program launcher and the rank list): its stream at the first rate, the next rate when the server lost one. */
@RunWith(RobolectricTestRunner.class)
public class MonitorPlayActivityTest {
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalStand.start();
        AppConfig.reload(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup runs the whole create, start and resume path, so the activity starts its requests as
     * soon as it is built.
     */
    private MonitorPlayActivity open(String channelId) {
        return Robolectric.buildActivity(MonitorPlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MonitorPlayActivity.class).putExtra("channelid", channelId)).setup().get();
    }

    /**
     * Reads VideoSurface's private uri field by reflection; the tests wait for it to be non-null
     * before looking at its parts.
     */
    private static Uri playing(MonitorPlayActivity activity) throws Exception {
        Field f = VideoSurface.class.getDeclaredField("uri");
        f.setAccessible(true);
        return (Uri) f.get(activity.videoView);
    }

    @Test
    public void playsTheCameraStream() throws Exception {
        SignIn.as("zhangwei", "111111");
        final MonitorPlayActivity activity = open("4200000001");
        assertTrue(await(() -> playing(activity) != null && activity.videoView.isPlaying()));
        Uri uri = playing(activity);
        // Clearing the query compares only the base URL and path, so the query parameters are
        // checked one by one below whatever their order.
        assertEquals(server.baseUrl() + "monitor/4200000001.m3u8", uri.buildUpon().clearQuery().build().toString());
        assertEquals("1", uri.getQueryParameter("rate"));
        assertEquals("pt1", uri.getQueryParameter("playtoken"));
        // The server log must hold an enter call naming this camera's program id.
        assertTrue(server.calls.stream().anyMatch(c -> c.startsWith("homed/program/enter") && c.contains("programid=4200000001")));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aGuestIsSentBack() throws Exception {
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).login(null);
        assertTrue(await(() -> server.tokenValid(AppConfig.accessToken)));
        // No await is needed: for this session the activity is already finishing once setup
        // returns.
        assertTrue(open("4200000001").isFinishing());
    }

    @Test
    public void aCameraTheServerDoesNotKnowIsLeft() throws Exception {
        SignIn.as("zhangwei", "111111");
        final MonitorPlayActivity activity = open("4200000099");
        assertTrue(await(() -> activity.isFinishing()));
        assertEquals("获取信息失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLostStreamTriesTheNextRateThenGivesUp() throws Exception {
        SignIn.as("zhangwei", "111111");
        final MonitorPlayActivity activity = open("4200000002");
        assertTrue(await(() -> playing(activity) != null));
        // The first 404 error is handled (returns true) by switching to the next rate, 1 to 2,
        // without leaving the screen.
        assertTrue(activity.errorListener.onError(null, 1, 404));
        assertEquals("2", playing(activity).getQueryParameter("rate"));
        assertFalse(activity.isFinishing());
        // A second 404 finds no further rate to try, so the activity shows the toast and finishes.
        activity.errorListener.onError(null, 1, 404);
        assertEquals("资源已被删除", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
