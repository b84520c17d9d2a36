/*
 * Checks that a user with an empty telephone is sent to ChangeInfoActivity's bind form right after
 * logging in. The test then binds a number with an SMS code read from the server, and ends on
 * MainActivity.
 */
package com.melsadex.join.homed.mobile.pingyao.account;

import static com.melsadex.join.homed.mobile.pingyao.PortalStand.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.MainActivity;
import com.melsadex.join.homed.mobile.pingyao.PortalStand;
import com.melsadex.join.homed.mobile.pingyao.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.portal.PortalServer;

/** A user without a phone is asked to bind one right after logging in. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBindFragmentTest {
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalStand.start();
        AppConfig.reload(RuntimeEnvironment.getApplication());
        // An empty telephone is what makes the login open the bind form.
        server.user("limei").addProperty("telephone", "");
    }

    @After
    public void tearDown() throws Exception {
        PortalStand.stop(server);
    }

    @Test
    public void loginAsksForThePhoneAndBindsIt() throws Exception {
        // SignIn.as returns the intent that the login opened.
        Intent opened = SignIn.as("limei", "111111");
        assertEquals(ChangeInfoActivity.class.getName(), opened.getComponent().getClassName());
        final ChangeInfoActivity bind = Robolectric.buildActivity(ChangeInfoActivity.class, opened).setup().get();
        ((EditText) bind.findViewById(R.id.phonenumber)).setText("13900000002");
        bind.findViewById(R.id.send).performClick();
        // The code is sent to the number typed, 13900000002.
        assertTrue(await(() -> server.verification.smsTo("13900000002") != null));
        ((EditText) bind.findViewById(R.id.verifycode)).setText(server.verification.smsTo("13900000002"));
        bind.findViewById(R.id.bind).performClick();
        assertTrue(await(() -> "13900000002".equals(server.user("limei").get("telephone").getAsString())));
        // A one-element array lets the lambda store the intent while the local itself stays
        // effectively final.
        final Intent[] next = new Intent[1];
        // get, not peek: the intent is captured inside the condition the first time it appears.
        assertTrue(await(() -> (next[0] = shadowOf(bind).getNextStartedActivity()) != null));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
