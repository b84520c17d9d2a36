/*
 * Runs the forgotten-password flow end to end under Robolectric, against a PortalServer that is
 * started before each test and stopped after it. The first test goes from the login screen through
 * ChangeInfoActivity's account step and code step into ResetPasswordActivity. It then checks the
 * password the server stored and the intent that leads back to login. The second test checks that
 * the code step survives the screen being stopped and restarted. Each test waits for the guest
 * sign-in before clicking, and reads the picture and SMS codes straight from the server's
 * verification record.
 */
package com.melsadex.join.homed.mobile.pingyao.account;

import static com.melsadex.join.homed.mobile.pingyao.PortalStand.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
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

import java.time.Duration;

import server.portal.PortalServer;

/** Finding a lost password from the login screen: account, picture and SMS codes, new password. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalStand.start();
        // Reloaded after the server is up, so each test starts from configuration read fresh for
        // that test.
        AppConfig.reload(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        PortalStand.stop(server);
    }

    @Test
    public void smsCodeLetsTheUserSetANewPassword() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The "login" preference reads -1 until something has set it; 0 is the state the guest
        // sign-in leaves, so clicks made before this point could race it.
        assertTrue(await(() -> login.getSharedPreferences("homed", Context.MODE_PRIVATE).getInt("login", -1) == 0));
        login.findViewById(R.id.find_password).performClick();
        // getNextStartedActivity consumes the recorded intent, and that intent is what builds the
        // next screen.
        final ChangeInfoActivity find = Robolectric.buildActivity(ChangeInfoActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) find.findViewById(R.id.input_account)).setText("13800000001");
        find.findViewById(R.id.login_or_next).performClick();
        // Moves the main looper's clock 600 ms forward so the delayed picture-code load runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(await(() -> find.findViewById(R.id.code_img).getVisibility() == View.VISIBLE));

        // the second step keeps the account; the user reads the picture and the SMS
        assertEquals("13800000001", ((EditText) find.findViewById(R.id.sms_verification_code)).getText().toString());
        ((EditText) find.findViewById(R.id.picture_code)).setText(server.verification.lastCaptcha());
        find.findViewById(R.id.request_verify_code).performClick();
        assertTrue(await(() -> server.verification.smsTo("13800000001") != null));
        ((EditText) find.findViewById(R.id.register_phone)).setText(server.verification.smsTo("13800000001"));
        find.findViewById(R.id.login_or_next).performClick();
        // peek, not get, so polling does not consume the intent that the next line builds the
        // reset screen from.
        assertTrue(await(() -> shadowOf(find).peekNextStartedActivity() != null));

        final ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, shadowOf(find).getNextStartedActivity()).setup().get();
        ((EditText) reset.findViewById(R.id.new_password)).setText("888888");
        ((EditText) reset.findViewById(R.id.new_password_again)).setText("888888");
        reset.findViewById(R.id.login_or_next).performClick();
        assertTrue(await(() -> reset.isFinishing()));
        // md5 of 888888
        assertEquals("21218cca77804d2ba1922c33e0151105", server.user("zhangwei").get("pwd").getAsString());
        // The reset screen hands the account back to the login screen as the "username" extra.
        Intent back = shadowOf(reset).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("13800000001", back.getStringExtra("username"));
    }

    @Test
    public void secondStepStaysWhenTheUserComesBackFromReadingTheSms() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(await(() -> login.getSharedPreferences("homed", Context.MODE_PRIVATE).getInt("login", -1) == 0));
        login.findViewById(R.id.find_password).performClick();
        // The controller is kept so the test can drive this screen's lifecycle by hand.
        ActivityController<ChangeInfoActivity> screen = Robolectric.buildActivity(ChangeInfoActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        final ChangeInfoActivity find = screen.get();
        ((EditText) find.findViewById(R.id.input_account)).setText("13800000001");
        find.findViewById(R.id.login_or_next).performClick();
        // A non-null field means the second step's layout is attached.
        assertTrue(await(() -> find.findViewById(R.id.sms_verification_code) != null));

        // the user leaves for the messages app and comes back
        screen.pause().stop().restart().start().resume();
        // Runs any work the lifecycle callbacks posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment in the container must still be the second step, and not a fresh first step.
        assertTrue(find.getSupportFragmentManager().findFragmentById(R.id.fragment_changeinfo) instanceof FragmentFindPWD2);
        assertEquals("13800000001", ((EditText) find.findViewById(R.id.sms_verification_code)).getText().toString());
    }
}
