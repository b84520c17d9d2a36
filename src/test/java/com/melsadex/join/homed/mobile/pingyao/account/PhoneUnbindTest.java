/*
 * Opens ChangeInfoActivity directly in its bound-phone mode for the signed-in zhangwei, then
 * unbinds the phone with an SMS code sent to it. The test checks that the server clears the number
 * and that the screen goes to LoginActivity.
 */
package com.melsadex.join.homed.mobile.pingyao.account;

import static com.melsadex.join.homed.mobile.pingyao.PortalStand.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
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

import server.portal.PortalServer;

/** The phone screen in its bound state takes a code sent to the bound phone and unbinds it. */
@RunWith(RobolectricTestRunner.class)
public class PhoneUnbindTest {
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalStand.start();
        AppConfig.reload(RuntimeEnvironment.getApplication());
        // The user is signed in before the screen is built from a hand-made intent.
        SignIn.as("zhangwei", "111111");
    }

    @After
    public void tearDown() throws Exception {
        PortalStand.stop(server);
    }

    @Test
    public void codeToTheBoundPhoneUnbindsIt() throws Exception {
        Bundle data = new Bundle();
        // bind true with the number selects the bound state; type 1 selects the phone form.
        data.putBoolean("bind", true);
        data.putString("number", "13800000001");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChangeInfoActivity.class)
                .putExtra("type", 1).putExtra("data", data);
        final ChangeInfoActivity unbind = Robolectric.buildActivity(ChangeInfoActivity.class, open).setup().get();
        // The bound number is shown in the field, so the code goes to that number.
        assertEquals("13800000001", ((EditText) unbind.findViewById(R.id.phonenumber)).getText().toString());
        unbind.findViewById(R.id.send).performClick();
        assertTrue(await(() -> server.verification.smsTo("13800000001") != null));
        ((EditText) unbind.findViewById(R.id.verifycode)).setText(server.verification.smsTo("13800000001"));
        unbind.findViewById(R.id.bind).performClick();
        // Unbinding leaves the server's telephone as an empty string.
        assertTrue(await(() -> "".equals(server.user("zhangwei").get("telephone").getAsString())));
        final Intent[] next = new Intent[1];
        assertTrue(await(() -> (next[0] = shadowOf(unbind).getNextStartedActivity()) != null));
        // After unbinding, the screen sends the user to log in again.
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
