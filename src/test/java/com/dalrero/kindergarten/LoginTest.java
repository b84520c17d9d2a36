/*
 * Drives the login flow through real activities against the local server that KgBackend.start
 * resets. It covers role choice, saved accounts, a wrong password, and the three ways an expired
 * or replaced token leads either to a new login or back to role choice. resetPartyUserDb runs both
 * before and after each test, so the party module's user database singletons never carry one
 * test's rows into the next. Assertions read stored preferences, AppConfig.token and the server's
 * call log. They wait with await because HTTP answers arrive on other threads.
 */
package com.dalrero.kindergarten;

import android.content.Intent;
import android.widget.EditText;

import com.briverex.party.pingyao.bean.homed.User;
import com.dalrero.kindergarten.config.AppConfig;
import com.dalrero.kindergarten.db.dao.UserDao;
import com.dalrero.kindergarten.presenter.SchoolInfoPresenterImpl;
import com.dalrero.kindergarten.presenter.view.BaseView;
import com.dalrero.kindergarten.ui.activity.LoginActivity;
import com.dalrero.kindergarten.ui.activity.MainActivity;
import com.dalrero.kindergarten.ui.JsInterface;
import com.dalrero.kindergarten.ui.activity.RoleChooseActivity;
import com.dalrero.kindergarten.ui.activity.WebUrlActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.kindergarten.KindergartenServer;

import static com.dalrero.kindergarten.KgBackend.await;
import static com.dalrero.kindergarten.KgBackend.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Returned by KgBackend.start; tests count requests in its call log.
     */
    private KindergartenServer server;

    @Before
    public void setUp() throws Exception {
        // Must run before any screen is built: it resets the server and clears the module's
        // singletons, token and role, so each test starts logged out.
        server = KgBackend.start();
        // The other test classes only call settle, so the party module's singletons may still be
        // tied to an earlier application. Clearing them here as well gives this test fresh
        // instances.
        resetPartyUserDb();
    }

    @After
    public void resetPartyUserDb() throws Exception {
        // Waits for pending calls and their answers first, so no late callback reaches the party
        // database after its singletons are dropped.
        KgBackend.settle();
        // Dropping both the DAO and its helper makes the next getInstance build them on the
        // current test's application.
        for (Class<?> c : new Class<?>[]{com.briverex.party.pingyao.db.dao.UserDao.class, com.briverex.party.pingyao.db.UserDbHelper.class}) {
            java.lang.reflect.Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** The party module keeps its saved logins in its own user.db table_user (another schema): both lists work in one app. */
    @Test
    public void partySavedLoginsAndOursLiveSideBySide() throws Exception {
        // The party row is added before our login, so the login's save into our UserDao must leave
        // the party table as it was.
        com.briverex.party.pingyao.db.dao.UserDao party = com.briverex.party.pingyao.db.dao.UserDao.getInstance(RuntimeEnvironment.getApplication());
        party.addUser(new User("7", "member7", "pw", ""));
        KgBackend.login("parent1", "123456", "parent");
        // Each DAO reads back only its own row: ours holds the account just logged in, and the
        // party one holds the member added above.
        assertEquals("parent1", UserDao.getInstance(RuntimeEnvironment.getApplication()).queryAll().get(0).name);
        assertEquals("member7", party.getAllUsers().get(0).name);
    }

    @Test
    public void parentChoosesRoleAndLogsIn() throws Exception {
        // Tapping the parent role starts LoginActivity with the role as an extra. That same intent
        // then builds the login screen.
        RoleChooseActivity roles = Robolectric.buildActivity(RoleChooseActivity.class).setup().get();
        roles.findViewById(R.id.role_parent).performClick();
        Intent toLogin = shadowOf(roles).getNextStartedActivity();
        assertEquals("parent", toLogin.getStringExtra("role"));

        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.account)).setText("parent1");
        ((EditText) login.findViewById(R.id.pwd)).setText("123456");
        login.findViewById(R.id.bt_login).performClick();
        // Login is asynchronous, and the activity finishing is the sign that it reached its
        // success path.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });

        // On success the session is persisted: is_login, the same token that AppConfig holds, the
        // account under "accout", and the user id 1 that parent1 gets.
        assertTrue((Boolean) prefs().get("is_login", false));
        assertEquals(AppConfig.token, prefs().get("token", ""));
        assertEquals("parent1", prefs().get("accout", ""));
        assertEquals(1, prefs().get("id", -1));
        // The login also fetches the user's detailed info, which shows up in the call log.
        assertTrue(server.calls().contains("sysUserController/terminalGetDetailedInfo"));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedAccountOfTheRoleFillsTheForm() throws Exception {
        // The first login saves parent1 under role parent, so a second LoginActivity for that role
        // should list it.
        KgBackend.login("parent1", "123456", "parent");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("role", "parent")).setup().get();
        android.support.v7.widget.RecyclerView saved = login.findViewById(R.id.saved_users);
        // A RecyclerView lays out no children until it is measured and laid out. Without these two
        // calls, getChildAt(0) below would have nothing to return.
        saved.measure(0, 0);
        saved.layout(0, 0, 480, 800);
        assertEquals(1, saved.getAdapter().getItemCount());
        // Tapping the saved row fills both fields, password included.
        saved.getChildAt(0).performClick();
        assertEquals("parent1", ((EditText) login.findViewById(R.id.account)).getText().toString());
        assertEquals("123456", ((EditText) login.findViewById(R.id.pwd)).getText().toString());

        // The saved list is filtered by role: a teacher's login screen shows none of the parent's
        // accounts.
        LoginActivity teacher = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("role", "teacher")).setup().get();
        assertEquals(0, ((android.support.v7.widget.RecyclerView) teacher.findViewById(R.id.saved_users)).getAdapter().getItemCount());
    }

    @Test
    public void wrongPasswordStaysLoggedOut() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("role", "teacher")).setup().get();
        ((EditText) login.findViewById(R.id.account)).setText("teacher1");
        ((EditText) login.findViewById(R.id.pwd)).setText("bad");
        login.findViewById(R.id.bt_login).performClick();
        // A failed login does not finish the activity, so the test waits for the login button to
        // be enabled as the sign the request has returned.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.findViewById(R.id.bt_login).isEnabled();
            }
        });
        // Nothing is saved, and the wrong-credentials toast is shown.
        assertFalse((Boolean) prefs().get("is_login", false));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredTokenLogsInAgainFromSavedAccount() throws Exception {
        // Logs in normally, then replaces the in-memory token with one the server refuses.
        KgBackend.login("parent1", "123456", "parent");
        AppConfig.token = "expired";
        final Object[] result = {null};
        // Any presenter request can serve as the probe; this view only records the result.
        new SchoolInfoPresenterImpl(new BaseView() {
            public void onSuccess(Object o) {
                result[0] = o;
            }

            public void onRequestStart() {
            }

            public void onComplete() {
            }
        }).loadSchoolInfo();
        // Waits for three things: the request ends in success, the token is no longer "expired",
        // and the new token has also been written to preferences.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null && !"expired".equals(AppConfig.token) && AppConfig.token.equals(prefs().get("token", ""));
            }
        });
        assertNotEquals("", AppConfig.token);
        // There are exactly two login calls: the explicit one above and the silent re-login made
        // with the saved account.
        assertEquals(2, java.util.Collections.frequency(server.calls(), "sysUserController/terminalUserLogin"));
    }

    @Test
    public void schoolPageAskingForLoginLogsInAgain() throws Exception {
        KgBackend.login("parent1", "123456", "parent");
        // Kept so that the token change can be detected after the page asks for a login.
        final String old = AppConfig.token;
        WebUrlActivity web = Robolectric.buildActivity(WebUrlActivity.class,
                new Intent().putExtra("url", AppConfig.webUrl + "#/class")).setup().get();
        android.webkit.WebView webView = web.findViewById(R.id.webview);
        ((JsInterface) shadowOf(webView).getJavascriptInterface("JsInterface")).getToken("yes");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !old.equals(AppConfig.token) && AppConfig.token.equals(prefs().get("token", ""));
            }
        });
        // The web view ends on the same class page it was opened with.
        assertEquals(AppConfig.webUrl + "#/class", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void tokenTakenOverElsewhereSendsToRoleChoice() throws Exception {
        // The second login issues a new token. Putting the first one back makes the next request
        // carry a token the server no longer takes as current.
        KgBackend.login("parent1", "123456", "parent");
        String first = AppConfig.token;
        KgBackend.login("parent1", "123456", "parent");
        AppConfig.token = first;
        new SchoolInfoPresenterImpl(new BaseView() {
            public void onSuccess(Object o) {
            }

            public void onRequestStart() {
            }

            public void onComplete() {
            }
        }).loadSchoolInfo();
        // The server's answer logs the user out, which turns is_login false.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !(Boolean) prefs().get("is_login", false);
            }
        });
        // getNextStartedActivity removes each intent it returns, so this loop skips every other
        // started activity until it reaches RoleChooseActivity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && !intent.getComponent().getClassName().equals(RoleChooseActivity.class.getName())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // The role choice is opened with needReLogin set.
        assertTrue(intent.getBooleanExtra("needReLogin", false));
    }
}
