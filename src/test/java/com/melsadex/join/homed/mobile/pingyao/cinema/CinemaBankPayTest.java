/*
 * Checks that a locked cinema order is paid by bank card only when billing succeeds, and that the
 * card then lands on the portal account. setUp logs in against the portal over HTTP, swaps the
 * resulting token, login status and account into AppConfig's static fields, then starts the cinema
 * server and hands it to Stands. tearDown restores every saved static, syncs AppConfig and stops
 * both servers. The test locks one order through FilmConfirmActivity and makes two PayBankActivity
 * attempts with the same intent: the first with billing off, the second after setPaid(true). fill
 * runs the SMS-code steps that both attempts share.
 */
package com.melsadex.join.homed.mobile.pingyao.cinema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.gson.cinema.CinemaPlansObject;
import com.melsadex.join.homed.gson.cinema.SeatObject;
import com.melsadex.join.homed.mobile.pingyao.Config;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import server.cinema.CinemaServer;
import server.portal.PortalServer;

/** Paying a locked ticket by bank card (PayBankActivity): SMS code, signed payment, the card bound to the account. */
@RunWith(RobolectricTestRunner.class)
public class CinemaBankPayTest {
    private CinemaServer cinema;
    private PortalServer portal;
    /**
     * Saved copies of global settings that setUp overwrites and tearDown writes back, so later
     * tests see the values they started with.
     */
    private String host, token, slave, access, account;
    private int login;

    @Before
    public void setUp() throws Exception {
        slave = Config.SERVER_SLAVE;
        access = Config.SERVER_ACCESS;
        portal = PortalStand.start();
        AppConfig.reload(RuntimeEnvironment.getApplication());
        // Logs in directly over HTTP rather than through LoginActivity, and the JSON reply
        // supplies the access token.
        InputStream in = new URL(portal.baseUrl() + "account/login?account=zhangwei&pwd=96e79218965eb72c92a549dd5a330112").openStream();
        token = AppConfig.accessToken;
        // The \A delimiter makes Scanner return the whole response body as one token before it is
        // parsed as JSON.
        AppConfig.accessToken = new JsonParser().parse(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                .getAsJsonObject().get("access_token").getAsString();
        login = AppConfig.loginStatus;
        AppConfig.loginStatus = 1;
        account = AppConfig.currentUserAccount;
        AppConfig.currentUserAccount = "zhangwei";
        cinema = new CinemaServer("stubs/server/cinema/seed.json");
        cinema.start();
        // The cinema URL is saved before Stands.cinema is called, so tearDown can put the earlier
        // value back.
        host = MobileApplication.pyticketUrl;
        Stands.cinema(cinema);
    }

    @After
    public void tearDown() {
        MobileApplication.pyticketUrl = host;
        AppConfig.accessToken = token;
        AppConfig.loginStatus = login;
        AppConfig.currentUserAccount = account;
        // Cleared so that a verification code stored during this test cannot carry over.
        AppConfig.validCodeExtra = null;
        Config.SERVER_SLAVE = slave;
        Config.SERVER_ACCESS = access;
        // Runs after all fields are restored, so the synced state is the restored one.
        AppConfig.sync();
        cinema.stop();
        portal.stop();
    }

    /**
     * Enters card and phone, requests the SMS code, and waits for the toast confirming it was sent
     * before typing the code; the same activity is returned so the caller can click pay on it.
     */
    private static PayBankActivity fill(PayBankActivity pay) throws Exception {
        ((EditText) pay.findViewById(R.id.bank_num)).setText("6222020200112233445");
        ((EditText) pay.findViewById(R.id.phone_num)).setText("13800000001");
        pay.findViewById(R.id.getValid).performClick();
        assertTrue(PortalStand.await(() -> "验证码已下发至您的手机".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) pay.findViewById(R.id.valid_num)).setText("5821");
        return pay;
    }

    @Test
    public void cardPaysOnlyWhenBillingSucceedsAndIsBoundToTheAccount() throws Exception {
        CinemaPlansObject.PlansInfo plan = new Gson().fromJson("{\"featureAppNo\":\"P1002\",\"filmNo\":\"F001\",\"filmName\":\"古城往事\","
                + "\"featureDate\":\"2026-12-17\",\"featureTime\":\"19:00\",\"hallName\":\"2号厅\",\"hallNo\":\"H2\",\"appPric\":\"45\"}",
                CinemaPlansObject.PlansInfo.class);
        SeatObject seat = new SeatObject();
        seat.setSeatRow(2);
        seat.setSeatCol(2);
        seat.setSeatNo("H2-2-2");
        ArrayList<SeatObject> seats = new ArrayList<SeatObject>();
        seats.add(seat);
        Robolectric.buildActivity(FilmConfirmActivity.class, new Intent(RuntimeEnvironment.getApplication(), FilmConfirmActivity.class)
                .putExtra("film", plan).putExtra("seats", seats)).setup();
        // Building the confirm screen is what locks the seat and creates the order, so the test
        // waits until the server holds exactly one order.
        assertTrue(PortalStand.await(() -> cinema.orders().size() == 1));
        JsonObject order = cinema.orders().get(0);

        Intent byCard = new Intent(RuntimeEnvironment.getApplication(), PayBankActivity.class)
                .putExtra("serialNum", order.get("serialNum").getAsString()).putExtra("order", order.get("orderNo").getAsString())
                .putExtra("film", plan).putExtra("num", "1");
        // The first attempt runs while the server's paid flag is still off.
        PayBankActivity unpaid = fill(Robolectric.buildActivity(PayBankActivity.class, byCard).setup().get());
        unpaid.findViewById(R.id.btn_pay).performClick();
        assertTrue(PortalStand.await(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast())));
        // A failed billing must leave the order at status 0, the value it holds when locked.
        assertEquals(0, cinema.orders().get(0).get("status").getAsInt());

        cinema.setPaid(true);
        // A fresh activity built from the same intent, so the second attempt does not depend on
        // what the first one left on screen.
        final PayBankActivity paid = fill(Robolectric.buildActivity(PayBankActivity.class, byCard).setup().get());
        paid.findViewById(R.id.btn_pay).performClick();
        assertTrue(PortalStand.await(() -> shadowOf(paid).getNextStartedActivity() != null));
        assertEquals("银联支付", cinema.orders().get(0).get("payType").getAsString());
        // Binding the card to the account happens after the payment, so it is awaited rather than
        // asserted at once.
        assertTrue(PortalStand.await(() -> portal.user("zhangwei").has("bank_id")));
        assertEquals("6222020200112233445", portal.user("zhangwei").get("bank_id").getAsString());
    }
}
