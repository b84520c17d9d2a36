/*
 * Signs a user in by filling and submitting the real login screen, then waits until AppConfig
 * reports a logged-in state.
 */
package com.melsadex.join.homed.mobile.pingyao;

import static com.melsadex.join.homed.mobile.pingyao.PortalStand.await;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.account.LoginActivity;

import org.robolectric.Robolectric;

/** Signs a seed user in through the login screen, as the user does before opening the home screens. */
class SignIn {
    static void as(String account, String password) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The -1 default means the screen's start has not yet written the login value, so the
        // account is typed only after it reads 0.
        assertTrue(await(() -> login.getSharedPreferences("homed", Context.MODE_PRIVATE).getInt("login", -1) == 0));
        ((EditText) login.findViewById(R.id.input_account)).setText(account);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.login).performClick();
        // Fails with the message "login" if AppConfig.loginStatus is not positive within await's
        // 10 s.
        assertTrue("login", await(() -> AppConfig.loginStatus > 0));
    }
}
