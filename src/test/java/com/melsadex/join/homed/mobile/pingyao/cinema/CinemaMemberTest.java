/*
 * Covers a cinema member's account screens against a local cinema server. setUp starts the server,
 * saves the cinema URL, and signs the member in through CinemaLoginActivity, waiting until
 * MobileApplication.currentUser is set. tearDown clears that user, restores the URL and stops the
 * server. One test reads card and balance, makes a recharge that fails and then one that bills,
 * and checks both the history and the new balance. The other changes the password, logs out, and
 * logs back in with the new password. fill holds the recharge form steps that both attempts share.
 */
package com.melsadex.join.homed.mobile.pingyao.cinema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.melsadex.join.homed.mobile.pingyao.PortalStand;
import com.melsadex.join.homed.mobile.pingyao.Stands;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.mobile.application.MobileApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.cinema.CinemaServer;

/** The cinema member (UserCenterActivity): card and balance, a recharge by card, the recharge history. */
@RunWith(RobolectricTestRunner.class)
public class CinemaMemberTest {
    private CinemaServer server;
    private String host;

    @Before
    public void setUp() throws Exception {
        server = new CinemaServer("stubs/server/cinema/seed.json");
        server.start();
        host = MobileApplication.pyticketUrl;
        Stands.cinema(server);
        // Login happens in setUp because every screen tested here reads the signed-in member from
        // MobileApplication.currentUser.
        CinemaLoginActivity login = Robolectric.buildActivity(CinemaLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_account)).setText("88001234");
        ((EditText) login.findViewById(R.id.input_password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        assertTrue(PortalStand.await(() -> MobileApplication.currentUser != null));
    }

    @After
    public void tearDown() {
        // currentUser is static, so it is cleared here to keep the login from leaking into other
        // tests.
        MobileApplication.currentUser = null;
        MobileApplication.pyticketUrl = host;
        server.stop();
    }

    /**
     * Enters a 50 recharge with card and phone, requests the SMS code and waits for its toast
     * before typing the code; the activity is returned for the caller's pay click.
     */
    private static CinemaRechargeActivity fill(CinemaRechargeActivity recharge) throws Exception {
        ((EditText) recharge.findViewById(R.id.recharge_money)).setText("50");
        ((EditText) recharge.findViewById(R.id.bank_num)).setText("6222020200112233445");
        ((EditText) recharge.findViewById(R.id.phone_num)).setText("13800000001");
        recharge.findViewById(R.id.getValid).performClick();
        assertTrue(PortalStand.await(() -> "验证码已下发至您的手机".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) recharge.findViewById(R.id.valid_num)).setText("5821");
        return recharge;
    }

    @Test
    public void memberSeesCardAndBalanceAndRechargesOnlyWhenBillingSucceeds() throws Exception {
        final UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        // The balance arrives asynchronously, so it is awaited; the card number is then checked
        // without waiting.
        assertTrue(PortalStand.await(() -> PortalStand.texts(center).contains("账户余额：200.0元")));
        assertTrue(PortalStand.texts(center).contains("会员卡号：88001234"));

        CinemaRechargeActivity unpaid = fill(Robolectric.buildActivity(CinemaRechargeActivity.class).setup().get());
        unpaid.findViewById(R.id.btn_pay).performClick();
        assertTrue(PortalStand.await(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast())));

        // Only from here on does the server report billing as successful.
        server.setPaid(true);
        final CinemaRechargeActivity paid = fill(Robolectric.buildActivity(CinemaRechargeActivity.class).setup().get());
        paid.findViewById(R.id.btn_pay).performClick();
        assertTrue(PortalStand.await(() -> shadowOf(paid).getNextStartedActivity() != null));

        final CinemaRechargeHistoryActivity history = Robolectric.buildActivity(CinemaRechargeHistoryActivity.class).setup().get();
        final ListView list = (ListView) history.findViewById(R.id.listview);
        // Three rows are expected after the one recharge that billed, and the third row at index 2
        // must show the 50 just paid.
        assertTrue(PortalStand.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        assertTrue(PortalStand.textsOf(list.getAdapter().getView(2, null, list)).contains("50"));
        final UserCenterActivity again = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        // A fresh UserCenterActivity reloads the balance: 200.0 plus the 50 recharge gives 250.0.
        assertTrue(PortalStand.await(() -> PortalStand.texts(again).contains("账户余额：250.0元")));
    }

    @Test
    public void newPasswordKeepsTheMemberSignedInUntilLogout() throws Exception {
        final CinemaChangePwdActivity change = Robolectric.buildActivity(CinemaChangePwdActivity.class).setup().get();
        ((EditText) change.findViewById(R.id.old_pwd)).setText("123456");
        ((EditText) change.findViewById(R.id.new_pwd)).setText("654321");
        ((EditText) change.findViewById(R.id.again_pwd)).setText("654321");
        change.findViewById(R.id.btn_post).performClick();
        // The change screen finishing is what marks the password change as accepted.
        assertTrue(PortalStand.await(change::isFinishing));

        // the new token still opens the member's details, and logout ends it
        final CinemaUserInfoActivity info = Robolectric.buildActivity(CinemaUserInfoActivity.class).setup().get();
        // Checked at once, with no wait, so the details must already be on screen right after
        // setup.
        assertTrue(PortalStand.texts(info).contains("V001"));
        info.findViewById(R.id.btn_logon).performClick();
        // Logout must both clear the static user and close the details screen.
        assertTrue(PortalStand.await(() -> MobileApplication.currentUser == null && info.isFinishing()));

        CinemaLoginActivity login = Robolectric.buildActivity(CinemaLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_account)).setText("88001234");
        ((EditText) login.findViewById(R.id.input_password)).setText("654321");
        // Logging in again with 654321 shows the server now holds the new password.
        login.findViewById(R.id.login).performClick();
        assertTrue(PortalStand.await(() -> MobileApplication.currentUser != null));
    }
}
