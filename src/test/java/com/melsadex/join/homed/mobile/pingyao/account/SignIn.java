package com.melsadex.join.homed.mobile.pingyao.account;

import static com.melsadex.join.homed.mobile.pingyao.PortalStand.await;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.melsadex.join.homed.mobile.pingyao.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Signs a seed user in through LoginActivity, as the user would, for tests of the screens behind it. */
public class SignIn {

    /** Returns the screen the login opened (MainActivity, or the phone binding for a user without one). */
    public static android.content.Intent as(String account, String password) throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        final LoginActivity activity = controller.get();
        assertTrue(await(() -> activity.getSharedPreferences("homed", Context.MODE_PRIVATE).getInt("login", -1) == 0));
        ((EditText) activity.findViewById(R.id.input_account)).setText(account);
        ((EditText) activity.findViewById(R.id.input_password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        // the login ends by opening MainActivity
        assertTrue(await(() -> org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity() != null));
        android.content.Intent opened = org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity();
        controller.pause().stop().destroy();
        // the screens started so far are the login's own, not the test's
        while (org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity() != null)
            ;
        return opened;
    }
}
