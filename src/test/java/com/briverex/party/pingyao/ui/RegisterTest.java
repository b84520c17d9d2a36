/*
 * Robolectric tests of member registration against a freshly started PartyServer, whose stored
 * users are read after the form is sent. Each test fills the form through one helper, waits for
 * the result toast, then checks whether a user record was added.
 */
package com.briverex.party.pingyao.ui;

import android.widget.EditText;

import com.briverex.party.pingyao.PartyBackend;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.ui.activity.RegisterActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.party.PartyServer;

import static com.briverex.party.pingyao.PartyBackend.await;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * Kept from setUp so the tests can read the server's users table directly.
     */
    private PartyServer server;

    @Before
    public void setUp() throws Exception {
        server = PartyBackend.start();
    }

    /**
     * Fills the id card, account and password fields and taps register; the request completes
     * later, so callers wait on the toast instead of asserting at once.
     */
    private RegisterActivity register(String idCard, String account, String password) {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.register_idcard)).setText(idCard);
        ((EditText) activity.findViewById(R.id.register_account)).setText(account);
        ((EditText) activity.findViewById(R.id.register_pwd)).setText(password);
        activity.findViewById(R.id.bt_register).performClick();
        return activity;
    }

    /** A party member's id card passes the party check, the name is free, and the account is created. */
    @Test
    public void partyMemberRegisters() throws Exception {
        final RegisterActivity activity = register("140728197505051222", "lixiuying", "mima1234");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compared against the string resource, so the check follows whatever the success
                // text is.
                return activity.getString(R.string.register_success).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Index 2 is the new user: the server holds two users before registering, as the refusal
        // test's size check also shows.
        JsonObject user = server.list("users").get(2).getAsJsonObject();
        assertEquals("lixiuying", user.get("user_name").getAsString());
        // The server stores the password as its md5, so it is compared with PartyServer.md5 of the
        // typed password, not the plain text.
        assertEquals(PartyServer.md5("mima1234"), user.get("pwd").getAsString());
    }

    @Test
    public void idCardOfNoPartyMemberIsRefused() throws Exception {
        final RegisterActivity activity = register("140728199901010000", "someone", "mima1234");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getString(R.string.register_not_party_user).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Still two users: the refused id card adds no record.
        assertEquals(2, server.list("users").size());
    }
}
