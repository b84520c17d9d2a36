package com.melsadex.join.homed.mobile.pingyao;

import static com.melsadex.join.homed.mobile.pingyao.PortalStand.await;
import static com.melsadex.join.homed.mobile.pingyao.PortalStand.texts;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melsadex.join.homed.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class MemberFragmentTest {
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

    @Test
    public void membersOfTheHomeShow() throws Exception {
        SignIn.as("zhangwei", "111111");
        final MyHomeActivity home = Robolectric.buildActivity(MyHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyHomeActivity.class).putExtra("type", 105)).setup().get();
        assertTrue(await(() -> texts(home).contains("张伟") && texts(home).contains("李梅")));
        System.out.println("TEXTS " + texts(home) + " calls " + server.calls);
    }
}
