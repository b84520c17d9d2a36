/*
 * Checks how the app handles the portal's push channel once signed in. setUp starts the portal
 * server, reloads AppConfig, signs in as zhangwei, and waits until the push server reports user
 * 50010001 connected; tearDown stops the server through PortalStand. Tests either trigger a
 * command from the UI and read what reached server.push.commands, push a JSON message to the user
 * and wait for the activity it starts, or drop the connection and wait for it to return. The
 * h2000dp qualifier gives a tall screen, so the list lays out more rows as children.
 */
package com.melsadex.join.homed.mobile.pingyao.control;

import static com.melsadex.join.homed.mobile.pingyao.PortalStand.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.HomeFindFragment;
import com.melsadex.join.homed.mobile.pingyao.PortalStand;
import com.melsadex.join.homed.mobile.pingyao.VideoView_TV;
import com.melsadex.join.homed.mobile.pingyao.account.LoginActivity;
import com.melsadex.join.homed.mobile.pingyao.account.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.portal.PortalServer;

/** Pushes from the portal's message server, as the program handles them once signed in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MessageDispatcherTest {
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalStand.start();
        AppConfig.reload(RuntimeEnvironment.getApplication());
        SignIn.as("zhangwei", "111111");
        assertTrue(await(() -> server.push.isConnected("50010001")));
    }

    @After
    public void tearDown() throws Exception {
        PortalStand.stop(server);
    }

    /**
     * Pops one intent from the application's record of started activities, or null when none is
     * left.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void pullingTheScreenPlaysWhatTheBoxShows() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFindFragment find = new HomeFindFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, find).commitNow();
        // Running the main looper for 100 ms lets posted work finish so the list has laid-out
        // children; the loop below reads getChildCount, which covers only those.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        ListView list = (ListView) find.getView().findViewById(com.melsadex.join.homed.mobile.pingyao.R.id.listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (PortalStand.textsOf(row).contains("拉屏"))
                row.performClick();
        }
        // The command arrives at the server asynchronously, so the test waits for it, then reads
        // actiontype 10101 from the first command received.
        assertTrue(await(() -> !server.push.commands.isEmpty()));
        assertEquals(10101, new JsonParser().parse(server.push.commands.get(0)).getAsJsonObject().get("actiontype").getAsInt());

        // the box answers with the channel it shows
        while (nextStarted() != null) ;
        server.push.push("50010001", "{\"actiontype\":1,\"channelid\":100101}");
        final Intent[] play = new Intent[1];
        // A one-element array holds the intent because the lambda can only capture effectively
        // final locals.
        assertTrue(await(() -> (play[0] = nextStarted()) != null));
        assertEquals(VideoView_TV.class.getName(), play[0].getComponent().getClassName());
        assertEquals("100101", play[0].getStringExtra("channelid"));
    }

    @Test
    public void passwordChangedElsewhereSignsOut() throws Exception {
        while (nextStarted() != null) ;
        server.push.push("50010001", "{\"actiontype\":10102,\"userid\":50010001}");
        final Intent[] next = new Intent[1];
        assertTrue(await(() -> (next[0] = nextStarted()) != null));
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        // getInt yields the -1 default here, so after the sign-out the "login" key is either gone
        // or stored as -1.
        assertEquals(-1, RuntimeEnvironment.getApplication().getSharedPreferences("homed", Context.MODE_PRIVATE).getInt("login", -1));
    }

    @Test
    public void aLostConnectionIsOpenedAgain() throws Exception {
        // Creates the dispatcher's connection first, so there is a live connection for the server
        // to drop.
        MessageDispatcher.getConnection(RuntimeEnvironment.getApplication());
        server.push.drop("50010001");
        assertTrue(await(() -> !server.push.isConnected("50010001")));
        // five seconds after the phone notices the drop (on its own thread), the connection signs in again
        assertTrue(await(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            return server.push.isConnected("50010001");
        }));
    }
}
