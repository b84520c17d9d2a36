/*
 * Checks that a theme picked in ChangeInfoActivity is saved and read back by
 * AppConfig.loadUserState. PortalStand starts a PortalServer before each test and stops it after.
 * The test opens the screen with type 11, clicks the colour beside the page tagged 2, and confirms
 * with the title's right button. It then sets the in-memory theme fields back to theme 0, reloads
 * the user state, and expects index 2 with the colour homed_theme2.
 */
package com.melsadex.join.homed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.melsadex.join.homed.mobile.pingyao.PortalStand;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.account.ChangeInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.portal.PortalServer;

/** The user's settings the configuration loads at the start. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalStand.start();
    }

    @After
    public void tearDown() throws Exception {
        PortalStand.stop(server);
    }

    @Test
    public void theChosenThemeComesBackAtTheNextStart() throws Exception {
        ChangeInfoActivity screen = Robolectric.buildActivity(ChangeInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChangeInfoActivity.class).putExtra("type", 11)).setup().get();
        // Idling lets the theme pager create its pages, so the view tagged 2 can be found.
        shadowOf(Looper.getMainLooper()).idle();
        View mark = screen.findViewById(R.id.theme_viewpager).findViewWithTag(2);
        ((View) mark.getParent()).findViewById(R.id.color).performClick();
        screen.findViewById(R.id.title_right).performClick();
        // what the next start finds: the saved user, not this run's fields
        AppConfig.currentTheme = 0;
        AppConfig.currentThemeColorId = R.color.homed_theme0;
        AppConfig.loadUserState(RuntimeEnvironment.getApplication(), false);
        assertEquals(2, AppConfig.themeIndex);
        assertEquals(R.color.homed_theme2, AppConfig.themeColor);
    }
}
