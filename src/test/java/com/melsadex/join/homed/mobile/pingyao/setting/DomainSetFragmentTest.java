/*
 * Checks the developer page that sets the server domain. enter opens ChangeInfoActivity with type
 * 10, types a domain, taps the check button and idles the main looper. The tests then read the
 * "set" preferences and the AppConfig statics to see which server addresses were rewritten.
 * builtInServers runs before and after every test, resetting the three static addresses so a
 * rewrite never leaks into another test.
 */
package com.melsadex.join.homed.mobile.pingyao.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.account.ChangeInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The developer option that points the app at a domain (ChangeInfoActivity type 10). */
@RunWith(RobolectricTestRunner.class)
public class DomainSetFragmentTest {

    /** The built-in servers, as a fresh install has them (other tests point the statics at their stand-ins). */
    @Before
    @After
    public void builtInServers() {
        AppConfig.SERVER_SLAVE = "http://slave.tvportal.example/";
        AppConfig.SERVER_ACCESS = "http://access.tvportal.example/";
        AppConfig.WS_URL = "ws://access.tvportal.example:12698/chat";
        // Called after all three assignments, so it sees the complete set of reset values.
        AppConfig.sync();
    }

    private ChangeInfoActivity enter(String domain) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeInfoActivity.class).putExtra("type", 10);
        ChangeInfoActivity activity = Robolectric.buildActivity(ChangeInfoActivity.class, intent).setup().get();
        // Idling runs the work posted during setup, so the domain field and check button are ready
        // before any input.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.input_domain)).setText(domain);
        activity.findViewById(R.id.check_domain).performClick();
        // A second idle runs whatever the click posted, so the preferences and statics are written
        // before enter returns.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void newDomainPointsAllThreeServersAtIt() {
        // The surrounding spaces are trimmed; the domain then becomes the host after the slave and
        // access prefixes of each address, and the websocket address keeps its port and path.
        enter(" county.example ");
        SharedPreferences set = RuntimeEnvironment.getApplication().getSharedPreferences("set", Context.MODE_PRIVATE);
        assertEquals("http://slave.county.example/", set.getString("server_slave", null));
        assertEquals("http://access.county.example/", set.getString("server_access", null));
        assertEquals("ws://access.county.example:12698/chat", set.getString("ws_url", null));
        assertEquals("http://slave.county.example/", AppConfig.SERVER_SLAVE);
    }

    @Test
    public void emptyOrUnchangedDomainWritesNothing() {
        // A blank domain must be ignored.
        enter("   ");
        AppConfig.reload(RuntimeEnvironment.getApplication());
        // Stripping the scheme, the slave prefix and every slash from the current slave address
        // leaves exactly the domain already in use, which the page must treat as unchanged.
        enter(AppConfig.SERVER_SLAVE.replace("http://slave.", "").replace("/", ""));
        SharedPreferences set = RuntimeEnvironment.getApplication().getSharedPreferences("set", Context.MODE_PRIVATE);
        // Neither entry may write server_slave, so the key stays absent and the null default comes
        // back.
        assertEquals(null, set.getString("server_slave", null));
    }
}
