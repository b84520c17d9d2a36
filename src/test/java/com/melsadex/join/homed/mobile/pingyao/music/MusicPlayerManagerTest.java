/*
 * Exercises the music player manager singleton against a local portal server. Setup starts the
 * server from a seed file, logs in over HTTP, and points AppConfig at the server and at the token
 * the login returns. The single test sets a two-track playlist, then plays, seeks, skips forward
 * and skips back. After each track change, waitFor polls until the manager reports the expected id
 * before the test reads the track's details.
 */
package com.melsadex.join.homed.mobile.pingyao.music;

import com.google.gson.JsonParser;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.widget.MP3player.MusicPlayObject;
import com.melsadex.join.mobile.application.MobileApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import server.portal.PortalServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class MusicPlayerManagerTest {
    private PortalServer server;

    @Before
    public void startServer() throws Exception {
        server = new PortalServer("stubs/server/portal/seed.json");
        server.start();
        InputStream in = new URL(server.baseUrl() + "account/login?account=zhangwei&pwd=96e79218965eb72c92a549dd5a330112").openStream();
        // The "\\A" delimiter makes Scanner return the whole stream as one token, so login holds
        // the complete response body.
        String login = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        // The address and token are both set before any test runs, so the manager's requests reach
        // the local server with a valid session.
        AppConfig.serverAddress = server.baseUrl();
        AppConfig.accessToken = new JsonParser().parse(login).getAsJsonObject().get("access_token").getAsString();
    }

    @After
    public void stopServer() {
        server.stop();
        AppConfig.sync();
    }

    /**
     * Waits at most 100 rounds of 20 ms, about two seconds, idling the main looper each round so
     * posted callbacks can update the current id. On timeout it returns silently, and the
     * assertions that follow report the failure.
     */
    private void waitFor(String musicId) throws InterruptedException {
        MusicPlayerManager m = MusicPlayerManager.getInstance();
        for (int i = 0; i < 100 && !musicId.equals(m.getCurrentId()); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void playlistLoadsTracksAndSeeksUnderTheServiceStates() throws Exception {
        MusicPlayerManager m = MusicPlayerManager.getInstance();
        m.setPlaylist(Arrays.asList(new MusicPlayObject.MusicPlayItem("200501", "平遥小调", null, 5),
                new MusicPlayObject.MusicPlayItem("200502", "汾河水", null, 5)));
        m.play("200501", 0);
        waitFor("200501");
        assertEquals("平遥小调", m.getDetail().getMusic_name());
        assertEquals(1001, m.getState());   // MusicService opens the track on 1001

        // Unlike the track changes, the seek is checked at once with no wait, so state and
        // position must update synchronously.
        m.seek(5000);
        assertEquals(1005, m.getState());   // and seeks on 1005
        assertEquals(5000, m.getPosition());

        m.playNext();
        waitFor("200502");
        assertEquals("汾河水", m.getDetail().getMusic_name());
        m.playPrevious();
        waitFor("200501");
        assertEquals("200501", m.getCurrentId());
    }
}
