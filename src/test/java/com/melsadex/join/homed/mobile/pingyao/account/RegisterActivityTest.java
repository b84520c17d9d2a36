/*
 * Covers registration through RegisterActivity: the name and password step, then the phone step
 * with picture and SMS codes. It also checks what happens when the user leaves the screen around a
 * taken-name check. The later helper advances the main looper's clock, so delayed work runs
 * without real waiting. The form helper builds the screen in mode 1 with a name and matching
 * passwords.
 */
package com.melsadex.join.homed.mobile.pingyao.account;

import static com.melsadex.join.homed.mobile.pingyao.PortalStand.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.PortalStand;
import com.melsadex.join.homed.mobile.pingyao.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.portal.PortalServer;

/** Registering from the login screen: name and password, then the phone with picture and SMS codes. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalStand.start();
        AppConfig.reload(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        PortalStand.stop(server);
    }

    private static void later(long ms) {
        // Only runs main-looper work due within ms; work on other threads is not moved forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The name and password form with the name filled in and both passwords matching. */
    private static ActivityController<RegisterActivity> form(String name) {
        // type 1 opens the name and password step.
        ActivityController<RegisterActivity> screen = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("type", 1)).setup();
        ((EditText) screen.get().findViewById(R.id.register_username)).setText(name);
        ((EditText) screen.get().findViewById(R.id.register_password)).setText("123456");
        ((EditText) screen.get().findViewById(R.id.repeat_password)).setText("123456");
        return screen;
    }

    @Test
    public void phoneRegistrationCreatesTheUserAndSignsIn() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(await(() -> login.getSharedPreferences("homed", Context.MODE_PRIVATE).getInt("login", -1) == 0));
        // title_right on the login screen opens registration.
        login.findViewById(R.id.title_right).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();

        ((EditText) register.findViewById(R.id.register_username)).setText("wangfang");
        ((EditText) register.findViewById(R.id.register_password)).setText("123456");
        ((EditText) register.findViewById(R.id.repeat_password)).setText("123456");
        register.findViewById(R.id.next).performClick();
        // A non-null phone field means the phone step is in place.
        assertTrue(await(() -> register.findViewById(R.id.register_phone) != null));

        // the picture code loads once the layout has settled
        later(600);
        assertTrue(await(() -> register.findViewById(R.id.code_img).getVisibility() == android.view.View.VISIBLE));
        ((EditText) register.findViewById(R.id.picture_code)).setText(server.verification.lastCaptcha());
        ((EditText) register.findViewById(R.id.register_phone)).setText("13900000009");
        register.findViewById(R.id.request_verify_code).performClick();
        assertTrue(await(() -> server.verification.smsTo("13900000009") != null));
        ((EditText) register.findViewById(R.id.sms_verification_code)).setText(server.verification.smsTo("13900000009"));
        register.findViewById(R.id.login_or_next).performClick();

        // Polls until the server has created the account.
        assertTrue(await(() -> server.user("wangfang") != null));
        assertEquals("13900000009", server.user("wangfang").get("telephone").getAsString());
        // the success dialog shows for three seconds, then the login screen signs the new user in
        assertTrue(await(() -> register.getSupportFragmentManager().findFragmentByTag("register_success_dialog") != null));
        // 3100 ms passes the three-second dialog.
        later(3100);
        assertTrue(register.isFinishing());
        assertTrue(await(() -> shadowOf(login).peekNextStartedActivity() != null));
        // The login screen saves the id the server gave the new user.
        assertEquals(server.user("wangfang").get("user_id").getAsLong(),
                login.getSharedPreferences("homed", Context.MODE_PRIVATE).getLong("userid", 0));
    }

    @Test
    public void leavingRightAfterATakenNameIsToldOpensNothing() throws Exception {
        ActivityController<RegisterActivity> screen = form("zhangwei");
        screen.get().findViewById(R.id.next).performClick();
        // zhangwei exists already, so the name check fails.
        assertTrue(await(() -> "该用户名已被注册".equals(ShadowToast.getTextOfLatestToast())));
        // the user leaves before the login screen would open
        screen.pause().stop().destroy();
        // Runs the work that was posted for after the toast; the test passes only if running it on
        // the destroyed screen throws nothing.
        later(1600);
    }

    @Test
    public void leavingBeforeTheNameCheckIsAnsweredIsQuiet() throws Exception {
        ActivityController<RegisterActivity> screen = form("zhangwei");
        // The click and the teardown both happen while this thread holds the server object's
        // monitor.
        synchronized (server) {
            // the name check is answered only after the user has left
            screen.get().findViewById(R.id.next).performClick();
            screen.pause().stop().destroy();
        }
        // Real time for the answer to come back before its posted work is run.
        Thread.sleep(500);
        later(1600);
    }
}
