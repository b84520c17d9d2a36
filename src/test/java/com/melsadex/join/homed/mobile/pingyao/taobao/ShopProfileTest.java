/*
 * Drives the profile activity under Robolectric against a local portal server. It checks three
 * cases: a gender picked on the wheel dialog reaches both the server and the list, an unreachable
 * account server brings up a tip dialog, and a lapsed session clears the stored username without
 * closing the screen. setUp starts the portal, logs in over HTTP and passes the returned token on
 * through AppConfig.sync. tearDown puts back the saved token and server addresses, syncs them, and
 * only then stops the portal, because these static fields are shared with every later test.
 */
package com.melsadex.join.homed.mobile.pingyao.taobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.Config;
import com.melsadex.join.homed.mobile.pingyao.PortalStand;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import server.portal.PortalServer;

/** The shop's profile (MyCenterActivity2, from my orders' user row): the gender is changed on the account. */
@RunWith(RobolectricTestRunner.class)
public class ShopProfileTest {
    private PortalServer portal;
    /**
     * Static Config values saved before each test so tearDown can restore them, since tests
     * overwrite them directly.
     */
    private String token, slave, access;

    @Before
    public void setUp() throws Exception {
        slave = Config.SERVER_SLAVE;
        access = Config.SERVER_ACCESS;
        portal = PortalStand.start();
        AppConfig.reload(RuntimeEnvironment.getApplication());
        // Logs in with a raw HTTP call rather than through the app, so the portal has issued a
        // real token before any activity is built.
        InputStream in = new URL(portal.baseUrl() + "account/login?account=zhangwei&pwd=96e79218965eb72c92a549dd5a330112").openStream();
        // the token a login leaves in the settings (AppConfig.sync hands it on)
        token = Config.access_token;
        // The \A delimiter matches only at the start of input, so next() returns the whole
        // response as one string; its access_token field becomes the app's token.
        Config.access_token = new JsonParser().parse(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                .getAsJsonObject().get("access_token").getAsString();
        AppConfig.sync();
    }

    @After
    public void tearDown() {
        Config.access_token = token;
        Config.SERVER_SLAVE = slave;
        Config.SERVER_ACCESS = access;
        // Syncing after the restore makes the settings match the original fields again before the
        // next test starts.
        AppConfig.sync();
        portal.stop();
    }

    @Test
    public void genderPickedOnTheWheelIsSavedAndShown() throws Exception {
        MyCenterActivity2 profile = Robolectric.buildActivity(MyCenterActivity2.class).setup().get();
        final ListView rows = (ListView) profile.findViewById(R.id.mycenter_list);
        // The user's name row appearing shows the profile has finished loading from the portal;
        // the gender row is read only after that.
        assertTrue(PortalStand.await(() -> ShopBrowseTest.row(rows, "张伟") != null));
        assertTrue(PortalStand.textsOf(ShopBrowseTest.row(rows, "性别")).contains("女"));

        ShopBrowseTest.row(rows, "性别").findViewById(R.id.click_region).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((WheelView) picker.getWindow().findViewById(R.id.wheel_view)).setSeletion(0);
        picker.getWindow().findViewById(R.id.dialog_ok).performClick();
        assertTrue(PortalStand.await(() -> PortalStand.textsOf(ShopBrowseTest.row(rows, "性别")).contains("男")));
        assertEquals("1", portal.user("zhangwei").get("gender").getAsString());
    }

    @Test
    public void genderChangeThatCannotReachTheAccountServerSaysItFailed() throws Exception {
        final MyCenterActivity2 profile = Robolectric.buildActivity(MyCenterActivity2.class).setup().get();
        final ListView rows = (ListView) profile.findViewById(R.id.mycenter_list);
        assertTrue(PortalStand.await(() -> ShopBrowseTest.row(rows, "张伟") != null));
        // Changed only after the profile has loaded, so only the later save call goes to this
        // unreachable local address; tearDown restores it.
        Config.SERVER_ACCESS = "http://127.0.0.1:9/";
        AppConfig.sync();
        ShopBrowseTest.row(rows, "性别").findViewById(R.id.click_region).performClick();
        // Confirms the picker without moving the wheel; the failure shows up as a fragment tagged
        // tipDialog, which the next line waits for.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.dialog_ok).performClick();
        assertTrue(PortalStand.await(() -> profile.getSupportFragmentManager().findFragmentByTag("tipDialog") != null));
    }

    @Test
    public void lapsedSessionLeavesTheScreenOpen() throws Exception {
        // the session lapsed: the portal answers the user info with a nonzero ret and no home list
        Config.access_token = "lapsed";
        AppConfig.sync();
        final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(AppConfig.userPrefsName, Context.MODE_PRIVATE);
        prefs.edit().putString("username", "zhangwei").commit();
        MyCenterActivity2 profile = Robolectric.buildActivity(MyCenterActivity2.class).setup().get();
        // the answer has come when the app has dropped the lapsed session's settings
        assertTrue(PortalStand.await(() -> !prefs.contains("username")));
        // Clearing the session's settings must not also close the profile screen.
        assertFalse(profile.isFinishing());
    }
}
