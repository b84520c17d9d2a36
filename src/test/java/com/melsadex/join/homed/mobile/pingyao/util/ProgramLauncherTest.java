/*
 * Tests ProgramLauncher, started from a MyHomeActivity against a portal server. setUp logs in
 * through LoginManager with a null argument and holds until the server accepts the resulting
 * token. A type 2 item given only its id must be looked up to find its series before the movie
 * player starts, with its action parameter passed on. A type 9 launch given a listener must report
 * the type as blocked and start no activity.
 */
package com.melsadex.join.homed.mobile.pingyao.util;

import static com.melsadex.join.homed.mobile.pingyao.PortalStand.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.MyHomeActivity;
import com.melsadex.join.homed.mobile.pingyao.PortalStand;
import com.melsadex.join.homed.mobile.pingyao.VideoView_Movie;
import com.melsadex.join.homed.mobile.pingyao.account.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.portal.PortalServer;

/** How the home screens open an item: a film without its series looks it up first; a camera needs a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class ProgramLauncherTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalStand.start();
        AppConfig.reload(app);
        LoginManager.getInstance(app).login(null);
        // Without this wait, a launch could run before the login has produced a token the server
        // accepts.
        assertTrue(await(() -> server.tokenValid(AppConfig.accessToken)));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void filmWithoutSeriesIsLookedUpThenPlayed() throws Exception {
        final MyHomeActivity screen = Robolectric.buildActivity(MyHomeActivity.class).setup().get();
        // Type 2 with id 200202 and no series: the launcher has to fetch series 2002 before
        // starting the player, and must carry action_param 23 through unchanged.
        ProgramLauncher.builder(screen, 2, "200202").setActionParam(23).build().launch();
        // peek leaves the intent in the queue, so the next line can still take it.
        assertTrue(await(() -> shadowOf(screen).peekNextStartedActivity() != null));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoView_Movie.class.getName(), next.getComponent().getClassName());
        assertEquals("2002", next.getStringExtra("series_id"));
        assertEquals("200202", next.getStringExtra("vodid"));
        assertEquals(23, next.getIntExtra("action_param", 0));
    }

    @Test
    public void guestCannotOpenACamera() {
        final List<Integer> blocked = new ArrayList<Integer>();
        MyHomeActivity screen = Robolectric.buildActivity(MyHomeActivity.class).setup().get();
        // The listener records each blocked type. The assertion expects exactly one call, with 9,
        // made synchronously, because nothing waits before checking.
        ProgramLauncher.builder(screen, 9, "4200000001").setListener((type, isBlocked) -> blocked.add(type)).build().launch();
        assertEquals(java.util.Arrays.asList(9), blocked);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
