/*
 * Checks phone verification against a local portal from Stands.portal. The test waits for the
 * picture code, copies the server's last captcha into the form and asks for an SMS to a number. It
 * then types the code the server sent to that number and submits. Success must give a toast, start
 * the ID form and set AppConfig.userPhone. The slave and access addresses are saved before the
 * portal starts. tearDown writes them back into the set preferences, clears the homed preferences,
 * reloads AppConfig and empties userPhone so that later tests start clean.
 */
package com.melsadex.join.mobile.live.certification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.Config;
import com.melsadex.join.mobile.live.LiveStand;
import com.melsadex.join.mobile.live.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.portal.PortalServer;

/** A would-be anchor without a phone verifies one (picture code, SMS code) against the portal's verification service. */
@RunWith(RobolectricTestRunner.class)
public class VerifyPhoneActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private PortalServer server;
    private String slave, access;

    @After
    public void tearDown() {
        server.stop();
        app.getSharedPreferences("set", Context.MODE_PRIVATE).edit()
                .putString("server_slave", slave).putString("server_access", access).commit();
        app.getSharedPreferences("homed", Context.MODE_PRIVATE).edit().clear().commit();
        // AppConfig is re-initialised only after the preferences are restored; userPhone is then
        // emptied again because this test set it.
        AppConfig.init(app);
        AppConfig.userPhone = "";
    }

    @Test
    public void verifiedPhoneLeadsToTheIdForm() throws Exception {
        slave = Config.SERVER_SLAVE;
        access = Config.SERVER_ACCESS;
        server = com.melsadex.join.homed.mobile.pingyao.Stands.portal();
        // Init runs after Stands.portal() so that the app configuration is read with the portal
        // already in place.
        AppConfig.init(app);

        final VerifyPhoneActivity a = Robolectric.buildActivity(VerifyPhoneActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the picture code is asked for once laid out
        // The captcha image arrives over the network, so its visibility is polled rather than
        // assumed after the idle.
        assertTrue(LiveStand.await(() -> a.findViewById(R.id.code_img).getVisibility() == View.VISIBLE));
        ((EditText) a.findViewById(R.id.et_picture_code)).setText(server.verification.lastCaptcha());
        ((EditText) a.findViewById(R.id.et_verify_phone)).setText("13900000009");
        a.findViewById(R.id.btn_verify_code).performClick();
        // The SMS code is read from server.verification only after this toast, once the request
        // has reached the server.
        assertTrue(LiveStand.await(() -> "短信已下发到手机".equals(ShadowToast.getTextOfLatestToast())));

        ((EditText) a.findViewById(R.id.et_sms_verification_code)).setText(server.verification.smsTo("13900000009"));
        a.findViewById(R.id.btn_sumbit).performClick();
        assertTrue(LiveStand.await(() -> shadowOf(a).peekNextStartedActivity() != null));
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
        // The ID form must be the activity started, and the verified number must end up in
        // AppConfig.userPhone.
        assertEquals(CertificationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13900000009", AppConfig.userPhone);
    }
}
