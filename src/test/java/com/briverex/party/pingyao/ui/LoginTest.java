package com.briverex.party.pingyao.ui;

import android.content.Intent;
import android.widget.EditText;

import com.briverex.party.pingyao.PartyBackend;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.config.AppConfig;
import com.briverex.party.pingyao.ui.activity.LoginActivity;
import com.briverex.party.pingyao.ui.activity.newversion.MainActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.briverex.party.pingyao.PartyBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        PartyBackend.start();
    }

    private LoginActivity login(String account, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.account)).setText(account);
        ((EditText) activity.findViewById(R.id.pwd)).setText(password);
        activity.findViewById(R.id.bt_login).performClick();
        return activity;
    }

    @Test
    public void partyMemberLogsInAndReachesThePortal() throws Exception {
        final LoginActivity activity = login("dangyuan", "dangyuan1");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals("张建国", AppConfig.partyInfo.name);
        assertEquals(3, AppConfig.partyInfo.org_id);
    }

    @Test
    public void accountWithoutPartyMemberInfoIsRefused() throws Exception {
        final LoginActivity activity = login("qunzhong", "qunzhong1");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "该用户不是党员，无法登陆".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(activity.isFinishing());
        assertNull(AppConfig.partyInfo);
    }

    @Test
    public void wrongPasswordFails() throws Exception {
        final LoginActivity activity = login("dangyuan", "wrong");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getString(R.string.login_fail).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(android.text.TextUtils.isEmpty(AppConfig.accessToken));
    }
}
