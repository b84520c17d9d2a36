/*
 * Opens ChangeInfoActivity in type 5 against a stand portal server, with a session from an HTTP
 * login. The test first submits a name that is already taken and expects a refusal toast. It then
 * submits a new name and expects a success toast carrying a six-digit password. Finally it checks
 * the stored user's home_id and password hash on the server. setUp saves the server addresses and
 * the token, and tearDown restores them, so later tests see the original values.
 */
package com.melsadex.join.homed.mobile.pingyao.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonParser;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.Config;
import com.melsadex.join.homed.mobile.pingyao.PortalStand;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.account.ChangeInfoActivity;
import com.melsadex.join.homed.util2.PasswordHasher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import server.portal.PortalServer;

/** Adding a family member (ChangeInfoActivity type 5) with an initial password of its own. */
@RunWith(RobolectricTestRunner.class)
public class AddMemberTest {
    private PortalServer server;
    /**
     * These hold the pre-test values of the access token and the two Config server addresses,
     * which tearDown puts back.
     */
    private String token, slave, access;

    @Before
    public void setUp() throws Exception {
        slave = Config.SERVER_SLAVE;
        access = Config.SERVER_ACCESS;
        server = PortalStand.start();
        // The reload runs before the token is saved, so the value saved and later restored is the
        // reloaded one.
        AppConfig.reload(RuntimeEnvironment.getApplication());
        InputStream in = new URL(server.baseUrl() + "account/login?account=zhangwei&pwd=96e79218965eb72c92a549dd5a330112").openStream();
        token = AppConfig.accessToken;
        // This replaces the saved token with the one from the login response, which the activity
        // then sends.
        AppConfig.accessToken = new JsonParser().parse(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                .getAsJsonObject().get("access_token").getAsString();
    }

    @After
    public void tearDown() {
        AppConfig.accessToken = token;
        Config.SERVER_SLAVE = slave;
        Config.SERVER_ACCESS = access;
        // sync is called only after the fields are restored.
        AppConfig.sync();
        server.stop();
    }

    @Test
    public void newMemberJoinsTheHomeAndATakenNameIsRefused() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChangeInfoActivity.class).putExtra("type", 5);
        ChangeInfoActivity screen = Robolectric.buildActivity(ChangeInfoActivity.class, open).setup().get();
        ((EditText) screen.findViewById(R.id.input_nick)).setText("zhangwei");
        screen.findViewById(R.id.title_right).performClick();
        assertTrue(PortalStand.await(() -> "添加失败，该用户名已被使用！".equals(ShadowToast.getTextOfLatestToast())));

        ((EditText) screen.findViewById(R.id.input_nick)).setText("lisi_01");
        // The new name must be absent beforehand; otherwise the success path below would not be
        // what created it.
        assertNull(server.user("lisi_01"));
        screen.findViewById(R.id.title_right).performClick();
        // The pattern requires exactly six digits after the prefix, so a toast with any other
        // password shape fails the wait.
        assertTrue(PortalStand.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).matches("添加成功，密码是：\\d{6}")));
        // The stored record must carry home_id 4.
        assertEquals(4, server.user("lisi_01").get("home_id").getAsInt());
        // The password shown is the member's own, not one shared by every member.
        String shown = ShadowToast.getTextOfLatestToast().substring("添加成功，密码是：".length());
        // The server keeps the PasswordHasher hash, so the shown password is hashed before it is
        // compared.
        assertEquals(PasswordHasher.hash(shown), server.user("lisi_01").get("pwd").getAsString());
        assertNotEquals(PasswordHasher.hash("111111"), server.user("lisi_01").get("pwd").getAsString());
    }
}
