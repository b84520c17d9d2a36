/*
 * Drives the login screen and the splash screen against the local party server that setUp starts
 * before each test, through Robolectric activities. Each test fills in and clicks the real views,
 * then uses PartyBackend.await to hold off until the screen finishes or shows a toast. It then
 * checks the next started intent, the static state in AppConfig, the captured log or the
 * saved-login list. The @After step resets the static singletons behind the saved logins, so each
 * test opens them on its own application.
 */
package com.briverex.party.pingyao.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.briverex.party.pingyao.PartyBackend;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.config.AppConfig;
import com.briverex.party.pingyao.db.UserDbHelper;
import com.briverex.party.pingyao.db.dao.UserDao;
import com.briverex.party.pingyao.util.PrefsHelper;
import com.briverex.party.pingyao.ui.activity.LoginActivity;
import com.briverex.party.pingyao.ui.activity.SplashActivity;
import com.briverex.party.pingyao.ui.activity.newversion.MainActivity2;
import com.melsadex.join.homed.mobile.pingyao.Stands;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import server.party.PartyServer;

import static android.os.Looper.getMainLooper;
import static com.briverex.party.pingyao.PartyBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        // A running server is needed before any activity is built, because each test's screen
        // sends its request to it as soon as the login button is clicked or the splash starts.
        PartyBackend.start();
    }

    /** The saved-login database stays open on the application that first used it. */
    @After
    public void forgetSavedLogins() throws Exception {
        // Setting the static instance field of both classes to null through reflection makes the
        // next access build them again on the current test's application, instead of reusing one
        // tied to an earlier test.
        for (Class<?> c : new Class<?>[]{UserDao.class, UserDbHelper.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /**
     * Returns right after the click without waiting, so each caller awaits its own outcome: the
     * activity finishing on success, or a toast on refusal.
     */
    private LoginActivity login(String account, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.account)).setText(account);
        ((EditText) activity.findViewById(R.id.pwd)).setText(password);
        activity.findViewById(R.id.bt_login).performClick();
        return activity;
    }

    @Test
    public void partyMemberLogsInAndReachesThePortal() throws Exception {
        final LoginActivity activity = login("dangyuan", "dangyuan1");
        // The activity finishes only once the server has answered and the next screen is started,
        // so the assertions below cannot run on a half-done login.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
        // partyInfo is filled during login from the member record the server returns; the name and
        // org id 3 are the fixture's values for this account.
        assertEquals("张建国", AppConfig.partyInfo.name);
        assertEquals(3, AppConfig.partyInfo.org_id);
    }

    /** Neither the password hash the login sends nor the access token it gets back is written to the device log. */
    @Test
    public void loginLeavesNoCredentialsInTheLog() throws Exception {
        final LoginActivity activity = login("dangyuan", "dangyuan1");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // Each captured log line is checked for both the token now held in AppConfig and the MD5
        // of the typed password, computed as the server computes it; the line itself is the
        // failure message.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(AppConfig.accessToken) || item.msg.contains(PartyServer.md5("dangyuan1")));
        }
    }

    /** With 记住密码 on, the login is kept in user.db; the next login screen offers it and fills it in. */
    @Test
    public void rememberedLoginIsOfferedNextTime() throws Exception {
        // Called first so this test's screens open the saved-login store on their own application,
        // and the single saved entry counted below can only come from this test's login.
        forgetSavedLogins();
        final LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        first.findViewById(R.id.tip_save_pwd).performClick();
        // Idling the main looper runs the work the 记住密码 click queued before the fields are typed
        // and the login is sent.
        shadowOf(getMainLooper()).idle();
        ((EditText) first.findViewById(R.id.account)).setText("dangyuan");
        ((EditText) first.findViewById(R.id.pwd)).setText("dangyuan1");
        first.findViewById(R.id.bt_login).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return first.isFinishing();
            }
        });

        // The fields on the second screen are emptied, so the values checked at the end can only
        // come from picking the saved entry.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) next.findViewById(R.id.account)).setText("");
        ((EditText) next.findViewById(R.id.pwd)).setText("");
        shadowOf(getMainLooper()).idle();
        next.findViewById(R.id.previous_accounts).performClick();
        RecyclerView saved = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recyclerView);
        // A RecyclerView only creates rows when it is laid out, so the popup's list is measured
        // and laid out by hand at 480x800 before its first row is clicked.
        saved.measure(0, 0);
        saved.layout(0, 0, 480, 800);
        assertEquals(1, saved.getAdapter().getItemCount());
        saved.getChildAt(0).performClick();
        assertEquals("dangyuan", ((EditText) next.findViewById(R.id.account)).getText().toString());
        assertEquals("dangyuan1", ((EditText) next.findViewById(R.id.pwd)).getText().toString());
    }

    @Test
    public void accountWithoutPartyMemberInfoIsRefused() throws Exception {
        // An account the server knows but holds no party member info for; the wait ends on the
        // refusal toast, and the screen staying open with no partyInfo shows nothing was kept.
        final LoginActivity activity = login("qunzhong", "qunzhong1");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "该用户不是党员，无法登陆".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(activity.isFinishing());
        assertNull(AppConfig.partyInfo);
    }

    /** Remembers a login as LoginActivity does, opens the splash and gives the screen it goes on to. */
    private static String splashWithRememberedLogin(String user, String pwd) throws Exception {
        // Seeds the login flag, user name and password in the sp_pingyao_user_info prefs, so the
        // splash starts with a remembered login and decides from the server's answer where to go.
        PrefsHelper.with(RuntimeEnvironment.getApplication(), "sp_pingyao_user_info").put("login_flag", true)
                .put("user_name", user).put("user_pwd", pwd).apply();
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        // The class name of the screen the splash started when it finished; callers compare it
        // with the expected screen.
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    /** A remembered login of an account without party member info leaves the splash for the login screen. */
    @Test
    public void splashSendsRememberedNonMemberToLogin() throws Exception {
        assertEquals(LoginActivity.class.getName(), splashWithRememberedLogin("qunzhong", "qunzhong1"));
    }

    /** With the party server unreachable, a remembered login leaves the splash for the login screen. */
    @Test
    public void splashGoesToLoginWhenTheServerIsUnreachable() throws Exception {
        // Stopping the server makes the splash's login request fail; the finally block starts it
        // again and passes it to Stands.party, so the tests that follow meet a running server.
        PartyServer server = PartyBackend.start();
        server.stop();
        try {
            assertEquals(LoginActivity.class.getName(), splashWithRememberedLogin("dangyuan", "dangyuan1"));
        } finally {
            server.start();
            Stands.party(server, null);
        }
    }

    @Test
    public void wrongPasswordFails() throws Exception {
        // A wrong password waits for the login_fail toast; TextUtils.isEmpty accepts both null and
        // "" as no token held.
        final LoginActivity activity = login("dangyuan", "wrong");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getString(R.string.login_fail).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(android.text.TextUtils.isEmpty(AppConfig.accessToken));
    }
}
