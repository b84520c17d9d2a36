package com.melsadex.join.homed.mobile.pingyao.remote;

import static com.melsadex.join.homed.mobile.pingyao.PortalStand.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.PortalStand;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.account.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.portal.PortalServer;

/** The remote control: a key pressed on the phone goes over the push connection to the home's set-top box. */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlActivityTest {
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalStand.start();
        AppConfig.reload(RuntimeEnvironment.getApplication());
        SignIn.as("zhangwei", "111111");
        // signing in opens the push connection
        assertTrue(await(() -> server.push.isConnected("50010001")));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void keyGoesToTheSetTopBox() throws Exception {
        RemoteControlActivity activity = Robolectric.buildActivity(RemoteControlActivity.class).setup().get();
        activity.findViewById(R.id.button_top).performClick();
        assertTrue(await(() -> !server.push.commands.isEmpty()));
        JsonObject command = new JsonParser().parse(server.push.commands.get(0)).getAsJsonObject();
        assertEquals(10103, command.get("actiontype").getAsInt());
        assertEquals("20001", command.get("dstdeviceid").getAsString());
        assertEquals(1, command.get("keyvalue").getAsInt());
    }
}
