/*
 * Checks the family members screen, which is MyHomeActivity opened with the "type" extra 105. Each
 * test gets a fresh portal server from PortalStand, signs in through the login screen when it
 * needs a user, and then builds the screen. It polls with await until the visible texts, the red
 * dot or the server's call log show the expected state. Sign-in must come first because it sets
 * AppConfig.userId and accessToken. Those values are then used to key the saved update records and
 * to build the logout URL.
 */
package com.melsadex.join.homed.mobile.pingyao;

import static com.melsadex.join.homed.mobile.pingyao.PortalStand.await;
import static com.melsadex.join.homed.mobile.pingyao.PortalStand.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.mobile.pingyao.account.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;

import server.portal.PortalServer;

/** The family members (My home tab, MyHomeActivity type 105): the home's users from the access server. */
@RunWith(RobolectricTestRunner.class)
public class MemberFragmentTest {
    /**
     * Set by setUp and stopped by tearDown for every test; the tests read its baseUrl and its
     * calls log.
     */
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalStand.start();
        AppConfig.reload(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Only the server is stopped here; the singletons bound to this test's application are
        // dropped by the next PortalStand.start.
        server.stop();
    }

    @Test
    public void membersOfTheHomeShow() throws Exception {
        // SignIn.as returns only once AppConfig.loginStatus is positive, so the screen below opens
        // as a signed-in user.
        SignIn.as("zhangwei", "111111");
        final MyHomeActivity home = Robolectric.buildActivity(MyHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyHomeActivity.class).putExtra("type", 105)).setup().get();
        // await idles the main looper up to 400 times, 25 ms apart (about 10 s), until both names
        // are among the visible texts.
        assertTrue(await(() -> texts(home).contains("张伟") && texts(home).contains("李梅")));
    }

    /** The home's owner sees a dot on the home-code row while the newest pending request is not the one last seen. */
    @Test
    public void newJoinRequestMarksTheCodeRow() throws Exception {
        SignIn.as("zhangwei", "111111");
        dbHelper db = dbHelper.getInstance(RuntimeEnvironment.getApplication());
        // Saved before the activity is built so the screen finds the record on its first load; the
        // user id becomes a string by concatenation with "".
        db.saveUpdateRecord(dbHelper.UpdateType.UpdateApplyRelevance, AppConfig.userId + "", "7000", "0", 1);
        ActivityController<MyHomeActivity> controller = Robolectric.buildActivity(MyHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyHomeActivity.class).putExtra("type", 105)).setup();
        final MyHomeActivity home = controller.get();
        assertTrue(await(() -> home.findViewById(R.id.red_dot).getVisibility() == View.VISIBLE));
        // the request seen last is the newest: the dot goes on the next visit
        db.saveUpdateRecord(dbHelper.UpdateType.UpdateApplyRelevance, AppConfig.userId + "", "7001", "0", 0);
        // Pausing and resuming runs the screen's resume path again, acting as the next visit, so
        // it re-reads the records just saved.
        controller.pause().resume();
        assertTrue(await(() -> home.findViewById(R.id.red_dot).getVisibility() == View.GONE));
    }

    /** A session the server ended answers the request list with an error and no list: no dot. */
    @Test
    public void anEndedSessionShowsNoDot() throws Exception {
        SignIn.as("zhangwei", "111111");
        dbHelper.getInstance(RuntimeEnvironment.getApplication())
                .saveUpdateRecord(dbHelper.UpdateType.UpdateApplyRelevance, AppConfig.userId + "", "7000", "0", 1);
        // Logging out straight at the server ends the session there while the app still holds the
        // same token; the stream is opened and closed only to send the request.
        new URL(server.baseUrl() + "account/logout?accesstoken=" + AppConfig.accessToken).openStream().close();
        final MyHomeActivity home = Robolectric.buildActivity(MyHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyHomeActivity.class).putExtra("type", 105)).setup().get();
        // Waiting for the request-list call in the server log proves the screen asked before the
        // dot is judged.
        assertTrue(await(() -> server.calls.stream().anyMatch(c -> c.startsWith("account/home/get_relevance_apply_list"))));
        // A fixed 20 rounds of 25 ms is used instead of await, because the dot is GONE both before
        // and after the answer, so any condition would pass at once.
        for (int i = 0; i < 20; i++) { // the answer reaches the screen
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, home.findViewById(R.id.red_dot).getVisibility());
    }

    @Test
    public void guestIsAskedToSignIn() throws Exception {
        // Logs in with no account, then waits until the server accepts the token the app now
        // holds.
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).login(null);
        assertTrue(await(() -> server.tokenValid(AppConfig.accessToken)));
        MyHomeActivity home = Robolectric.buildActivity(MyHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyHomeActivity.class).putExtra("type", 105)).setup().get();
        assertTrue(texts(home).contains("登录账号可查看家庭成员"));
        // The not-signed-in screen must not ask the server for the home's users at all.
        assertFalse(server.calls.stream().anyMatch(c -> c.startsWith("account/user/get_list")));
    }
}
