/*
 * Checks password login from LoginActivity against a PortalServer started before each test and
 * stopped after it. Most tests use typeAndLogin, which waits for the guest sign-in before typing
 * and clicking. The tests then assert on what the screen opened, the "homed" preferences, toasts,
 * and the server's record of calls and tokens. Some tests first change the server's copy of the
 * user, through a new device number or a work-time list, to force the SMS check or a refusal.
 */
package com.melsadex.join.homed.mobile.pingyao.account;

import static com.melsadex.join.homed.mobile.pingyao.PortalStand.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import org.robolectric.shadows.ShadowToast;

import server.portal.PortalServer;

/** Password login against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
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

    private LoginActivity typeAndLogin(String account, String password) throws Exception {
        // setup() takes the activity through create, start and resume, which starts the guest
        // sign-in.
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // the screen first signs in as a guest; the typed login comes after it
        assertTrue(await(() -> activity.getSharedPreferences("homed", Context.MODE_PRIVATE).getInt("login", -1) == 0));
        ((EditText) activity.findViewById(R.id.input_account)).setText(account);
        ((EditText) activity.findViewById(R.id.input_password)).setText(password);
        // Only clicks; each test waits on its own outcome.
        activity.findViewById(R.id.login).performClick();
        return activity;
    }

    @Test
    public void passwordLoginSavesTheUserAndOpensMain() throws Exception {
        final LoginActivity activity = typeAndLogin("zhangwei", "111111");
        // peekNextStartedActivity is called twice in one condition; peeking leaves the intent in
        // place, so both calls see the same one.
        assertTrue("nothing opened", await(() -> shadowOf(activity).peekNextStartedActivity() != null
                && MainActivity.class.getName().equals(shadowOf(activity).peekNextStartedActivity().getComponent().getClassName())));
        SharedPreferences user = activity.getSharedPreferences("homed", Context.MODE_PRIVATE);
        // 50010001 is the user id the server holds for zhangwei.
        assertEquals(50010001L, user.getLong("userid", 0));
        // 1 marks a signed-in user, against 0 for the guest.
        assertEquals(1, user.getInt("login", 0));
        // The saved token must be one the server has issued and still accepts.
        assertTrue(server.tokenValid(user.getString("access_token", "")));
    }

    @Test
    public void phoneNumberLogsItsUserIn() throws Exception {
        // A phone number works as the account: 13800000002 resolves to user 50010002.
        final LoginActivity activity = typeAndLogin("13800000002", "111111");
        assertTrue(await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).peekNextStartedActivity().getComponent().getClassName());
        assertEquals(50010002L, activity.getSharedPreferences("homed", Context.MODE_PRIVATE).getLong("userid", 0));
    }

    @Test
    public void wrongPasswordIsToldAndOpensNothing() throws Exception {
        final LoginActivity activity = typeAndLogin("zhangwei", "222222");
        assertTrue(await(() -> "用户名或密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast())));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Nothing was started, so nothing may be waiting.
        assertNull(next);
        // The button must be usable again after the failure.
        assertTrue(activity.findViewById(R.id.login).isEnabled());
    }

    @Test
    public void signInsWithoutTheirAppsLeaveTheLoginScreenAsItWas() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(await(() -> activity.getSharedPreferences("homed", Context.MODE_PRIVATE).getInt("login", -1) == 0));
        // no QQ, WeChat or Weibo client on this phone: the stand-ins drop or cancel the request
        activity.findViewById(R.id.login_qq_area).performClick();
        activity.findViewById(R.id.login_weixin_area).performClick();
        activity.findViewById(R.id.login_sina_area).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Weibo was clicked last, so its cancel message is the latest toast.
        assertEquals("weibo login cancel", ShadowToast.getTextOfLatestToast());
        // None of the three reached the server's third-party login call.
        assertFalse(server.calls.toString().contains("account/thirdparty_access"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Still the guest state, 0.
        assertEquals(0, activity.getSharedPreferences("homed", Context.MODE_PRIVATE).getInt("login", -1));
    }

    @Test
    public void newPhoneIsVerifiedBySmsBeforeTheLogin() throws Exception {
        // A device number that differs from this phone's makes the server treat the login as
        // coming from a new device.
        server.user("zhangwei").addProperty("device_no", "an-older-phone");
        final LoginActivity activity = typeAndLogin("zhangwei", "111111");
        assertTrue(await(() -> "该账户已更换设备登录，请先通过验证".equals(ShadowToast.getTextOfLatestToast())));
        Intent verify = shadowOf(activity).getNextStartedActivity();
        // type 2 opens RegisterActivity in its verification mode.
        assertEquals(2, verify.getIntExtra("type", 0));
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, verify).setup().get();
        // Lets the delayed picture-code load run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertTrue(await(() -> register.findViewById(R.id.code_img).getVisibility() == android.view.View.VISIBLE));
        ((EditText) register.findViewById(R.id.picture_code)).setText(server.verification.lastCaptcha());
        ((EditText) register.findViewById(R.id.register_phone)).setText("13800000001");
        register.findViewById(R.id.request_verify_code).performClick();
        assertTrue(await(() -> server.verification.smsTo("13800000001") != null));
        ((EditText) register.findViewById(R.id.sms_verification_code)).setText(server.verification.smsTo("13800000001"));
        register.findViewById(R.id.login_or_next).performClick();
        // the verified login goes on in the login screen, which opens the main screen
        assertTrue(await(() -> activity.getSharedPreferences("homed", Context.MODE_PRIVATE).getInt("login", 0) == 1
                && shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).peekNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginOutsideTheWorkingHoursIsRefused() throws Exception {
        // the account may log in every day for an hour that is not now
        java.util.Calendar now = java.util.Calendar.getInstance();
        // Before noon the period is 1000 to 1060, otherwise 100 to 160; either way the check runs
        // in the half of the day the period is not in.
        int start = now.get(java.util.Calendar.HOUR_OF_DAY) < 12 ? 1000 : 100;
        server.user("zhangwei").add("worktime_list", new com.google.gson.JsonParser().parse(
                "[{\"day\":0,\"workperiod_list\":[{\"start_time\":" + start + ",\"end_time\":" + (start + 60) + "}]}]"));
        final LoginActivity activity = typeAndLogin("zhangwei", "111111");
        // First waits for the rights request, then for the dialog that its answer shows.
        assertTrue(await(() -> server.calls.toString().contains("account/user/get_global_right")));
        assertTrue(await(() -> activity.getSupportFragmentManager().findFragmentByTag("tipDialog") != null));
        android.support.v4.app.DialogFragment tip = (android.support.v4.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tipDialog");
        // textsOf gathers the texts inside the dialog's view tree.
        assertTrue(PortalStand.textsOf(tip.getDialog().getWindow().getDecorView()).contains("该帐号现在没有登录权限"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Any state but 1, signed in, passes.
        assertTrue(activity.getSharedPreferences("homed", Context.MODE_PRIVATE).getInt("login", -1) != 1);
    }
}
