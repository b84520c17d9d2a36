/*
 * Drives the owner's removal of another member from the home, end to end through real screens
 * under Robolectric. setUp starts the portal server, reloads AppConfig, then signs the owner in,
 * and tearDown stops that same server. The test opens MyHomeActivity on the family list, finds a
 * member's row by its text, checks the user id passed to UserInfoActivity, confirms the removal
 * dialog there, and then reads the member's record on the server. withText is the one view lookup
 * used both for the list row and for the dialog's button.
 */
package com.melsadex.join.homed.mobile.pingyao.account;

import static com.melsadex.join.homed.mobile.pingyao.PortalStand.await;
import static com.melsadex.join.homed.mobile.pingyao.PortalStand.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.MyHomeActivity;
import com.melsadex.join.homed.mobile.pingyao.PortalStand;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.portal.PortalServer;

/** The home's owner opens another member from the family list and takes them out of the home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class UserInfoActivityTest {
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        // The server must be running before AppConfig.reload and the sign-in, because SignIn
        // drives LoginActivity against it.
        server = PortalStand.start();
        AppConfig.reload(RuntimeEnvironment.getApplication());
        SignIn.as("zhangwei", "111111");
    }

    @After
    public void tearDown() throws Exception {
        PortalStand.stop(server);
    }

    /**
     * Depth-first pre-order search that returns the first view whose text equals the given string,
     * or null when none does; contentEquals compares characters, so a styled CharSequence still
     * matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = withText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void ownerTakesAMemberOutOfTheHome() throws Exception {
        // The type extra is the value the test relies on for MyHomeActivity to show the family
        // list.
        Intent members = new Intent(RuntimeEnvironment.getApplication(), MyHomeActivity.class).putExtra("type", 105);
        final MyHomeActivity home = Robolectric.buildActivity(MyHomeActivity.class, members).setup().get();
        assertTrue(await(() -> texts(home).contains("李梅")));
        View row = withText(home.getWindow().getDecorView(), "李梅");
        // The matched TextView is usually not clickable itself, so the loop climbs to the nearest
        // ancestor with a click listener; if none has one, the cast or the null parent fails the
        // test with an exception.
        while (!row.hasOnClickListeners())
            row = (View) row.getParent();
        row.performClick();
        // getNextStartedActivity also removes the intent from the shadow's queue, so each started
        // screen is read only once.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals("50010002", open.getStringExtra("userid"));

        final UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, open).setup().get();
        assertTrue(await(() -> info.findViewById(com.melsadex.join.homed.mobile.pingyao.R.id.cancel_relevance) != null));
        info.findViewById(com.melsadex.join.homed.mobile.pingyao.R.id.cancel_relevance).performClick();
        DialogFragment dialog = (DialogFragment) info.getSupportFragmentManager().findFragmentByTag("cancel relevance");
        // Confirms the removal by clicking the dialog's button found by its label.
        withText(dialog.getDialog().getWindow().getDecorView(), "是").performClick();
        // A home_id of 0 on the member's server record is what the test takes as "out of the
        // home".
        assertTrue(await(() -> server.user("limei").get("home_id").getAsInt() == 0));
        assertTrue(await(() -> info.isFinishing()));
    }
}
