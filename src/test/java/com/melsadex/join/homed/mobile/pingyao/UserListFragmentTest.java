/*
 * Checks the user list shown after a set-top box's code is scanned. Before each test the local
 * portal server starts and the app configuration is reloaded. The test shows the list fragment for
 * box "20001" in a host activity and waits for the home's users to load. It then taps the second
 * row and expects a login screen started for that user, with the host finishing.
 */
package com.melsadex.join.homed.mobile.pingyao;

import static com.melsadex.join.homed.mobile.pingyao.PortalStand.await;
import static com.melsadex.join.homed.mobile.pingyao.PortalStand.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.account.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.portal.PortalServer;

/** A set-top box's code scanned (QRZbarActivity, type 1): the users of its home; one tapped signs in by name. */
@RunWith(RobolectricTestRunner.class)
public class UserListFragmentTest {
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalStand.start();
        // Runs after PortalStand.start(), so whatever configuration that start prepares is read
        // before any screen is built.
        AppConfig.reload(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheBoxsUsersAndSignsOneIn() throws Exception {
        final MyHomeActivity host = Host.show(UserListFragment.newInstance("20001"));
        // The users arrive asynchronously, so the first name is polled for; once it shows, the
        // second is checked directly.
        assertTrue(await(() -> texts(host).contains("limei")));
        assertTrue(texts(host).contains("zhangwei"));
        ListView list = (ListView) host.findViewById(R.id.codeuser_list);
        // Position 1 is the second row, which the test expects to hold limei; the same value is
        // passed as the row id.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("limei", next.getStringExtra("username"));
        // The list's host is expected to close itself once it has handed over to the login screen.
        assertTrue(host.isFinishing());
    }
}
