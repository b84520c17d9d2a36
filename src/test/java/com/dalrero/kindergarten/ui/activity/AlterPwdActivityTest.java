/*
 * Checks the password-change screen for a logged-in parent. Three bad new passwords are rejected
 * on the device, each with its own message, and a wrong current password is rejected by the
 * server. A good change logs the user out to role choice, after which the new password works for
 * login. Each check submits the form and waits for the exact toast it expects.
 */
package com.dalrero.kindergarten.ui.activity;

import android.widget.EditText;

import com.dalrero.kindergarten.KgBackend;
import com.dalrero.kindergarten.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.dalrero.kindergarten.KgBackend.await;
import static com.dalrero.kindergarten.KgBackend.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlterPwdActivityTest {
    @After
    public void settle() throws Exception {
        KgBackend.settle();
    }

    /**
     * Built in setUp after login, so it runs with the parent's session.
     */
    private AlterPwdActivity activity;

    @Before
    public void setUp() throws Exception {
        KgBackend.start();
        KgBackend.login("parent1", "123456", "parent");
        activity = Robolectric.buildActivity(AlterPwdActivity.class).setup().get();
    }

    private void submit(String current, String next, String confirm, final String toast) throws Exception {
        // Clears the last toast, so a message left by an earlier submit cannot satisfy this wait.
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.current_pwd)).setText(current);
        ((EditText) activity.findViewById(R.id.new_pwd)).setText(next);
        ((EditText) activity.findViewById(R.id.confirm_pwd)).setText(confirm);
        activity.findViewById(R.id.bt_alter_pwd).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toast.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void checksTheNewPasswordLocallyAndTheCurrentOneAtTheServer() throws Exception {
        // Each of the first three cases breaks one local rule: five characters, an underscore, or
        // a mismatched confirmation. Only the fourth reaches the server and is refused on the
        // current password.
        submit("123456", "12345", "12345", activity.getString(R.string.alter_pwd_tip2));
        submit("123456", "abc_123", "abc_123", activity.getString(R.string.alter_pwd_tip3));
        submit("123456", "abc1234", "abc1235", activity.getString(R.string.alter_pwd_tip1));
        submit("654321", "abc1234", "abc1234", activity.getString(R.string.wrong_current_pwd));
    }

    @Test
    public void changedPasswordSendsToRoleChoiceAndIsTheNewLogin() throws Exception {
        // A valid change ends the session and opens role choice.
        submit("123456", "abc1234", "abc1234", activity.getString(R.string.alter_pwd_success));
        assertEquals(RoleChooseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse((Boolean) prefs().get("is_login", false));
        // Logging in with the new password succeeds, so the server now accepts it.
        KgBackend.login("parent1", "abc1234", "parent");
        assertEquals(true, prefs().get("is_login", false));
    }
}
