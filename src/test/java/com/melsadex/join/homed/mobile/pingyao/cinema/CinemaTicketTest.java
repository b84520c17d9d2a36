/*
 * Buys cinema tickets through SeatChooseActivity, FilmConfirmActivity and PayAccountActivity
 * against a local cinema server that Stands wires into the app. setUp starts the server and sets
 * the current account; tearDown clears the member login and stops the server. One test locks a
 * chosen seat and sees it reported as sold to the next buyer. Another checks that the confirm
 * screen closes when the server cannot be reached. The last pays from a member's balance, first
 * with billing off and then with it on. plan builds the session that every test passes to the
 * screens.
 */
package com.melsadex.join.homed.mobile.pingyao.cinema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.gson.cinema.CinemaPlansObject;
import com.melsadex.join.homed.gson.cinema.SeatObject;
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

import java.util.ArrayList;

import server.cinema.CinemaServer;

/** Buying a cinema ticket: seats, lock, member login and member payment against the cinema stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CinemaTicketTest {
    private CinemaServer server;

    @Before
    public void setUp() throws Exception {
        server = new CinemaServer("stubs/server/cinema/seed.json");
        server.start();
        Stands.cinema(server);
        AppConfig.currentUserAccount = "zhangwei";
    }

    @After
    public void tearDown() {
        MobileApplication.currentUser = null;
        server.stop();
    }

    /**
     * Parses the session through a full CinemaPlansObject reply, so the PlansInfo goes through the
     * same Gson path as a server response, with the given featureAppNo.
     */
    private static CinemaPlansObject.PlansInfo plan(String featureAppNo) {
        String json = "{\"resultCode\":\"0\",\"cinemaPlans\":[{\"featureAppNo\":\"" + featureAppNo
                + "\",\"filmNo\":\"F001\",\"filmName\":\"古城往事\",\"featureDate\":\"2026-12-16\",\"featureTime\":\"14:30\","
                + "\"hallName\":\"1号厅\",\"hallNo\":\"H1\",\"copyLanguage\":\"国语\",\"copyType\":\"2D\",\"appPric\":\"35\"}]}";
        return new Gson().fromJson(json, CinemaPlansObject.class).getCinemaPlans().get(0);
    }

    @Test
    public void chosenSeatIsLockedForTheUserAndThenTaken() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SeatChooseActivity.class).putExtra("film", plan("P1001")).putExtra("appNo", "P1001");
        final SeatChooseActivity seats = Robolectric.buildActivity(SeatChooseActivity.class, start).setup().get();
        // The seat map is ready once all 48 seats of the seed hall are loaded.
        assertTrue(PortalStand.await(() -> seats.planSites.size() == 48));

        // the table reports a tap on row 2, seat 3 (0-based cells)
        seats.seatTable.getSeatChecker().onSeatChecked(1, 2);
        seats.findViewById(R.id.btn_pay).performClick();
        Intent next = shadowOf(seats).getNextStartedActivity();
        assertEquals(FilmConfirmActivity.class.getName(), next.getComponent().getClassName());

        Robolectric.buildActivity(FilmConfirmActivity.class, next).setup();
        assertTrue(PortalStand.await(() -> server.orders().size() == 1));
        JsonObject order = server.orders().get(0);
        // Cell (1, 2) in 0-based indices is row 2, seat 3, so the locked seat number is H1-2-3.
        assertEquals("H1-2-3", order.get("seatNum").getAsString());
        assertEquals("zhangwei", order.get("account").getAsString());

        // the seat now shows as taken to the next buyer
        final SeatChooseActivity again = Robolectric.buildActivity(SeatChooseActivity.class, start).setup().get();
        assertTrue(PortalStand.await(() -> again.planSites.size() == 48));
        // The same cell (1, 2) that was locked must now report as sold.
        assertTrue(again.seatTable.getSeatChecker().isSold(1, 2));
    }

    @Test
    public void confirmScreenClosesWhenTheCinemaCannotBeReached() throws Exception {
        SeatObject seat = new SeatObject();
        seat.setSeatNo("H1-2-3");
        ArrayList<SeatObject> seats = new ArrayList<SeatObject>();
        seats.add(seat);
        // Points the cinema URL at a local port the test treats as unreachable.
        MobileApplication.pyticketUrl = "http://127.0.0.1:9/";
        final FilmConfirmActivity confirm = Robolectric.buildActivity(FilmConfirmActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FilmConfirmActivity.class).putExtra("film", plan("P1001")).putExtra("seats", seats)).setup().get();
        // The confirm screen is expected to finish by itself once its lock request fails.
        assertTrue(PortalStand.await(() -> confirm.isFinishing()));
    }

    @Test
    public void memberPaysFromBalanceOnlyWhenBillingSucceeds() throws Exception {
        CinemaLoginActivity login = Robolectric.buildActivity(CinemaLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_account)).setText("88001234");
        ((EditText) login.findViewById(R.id.input_password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        assertTrue(PortalStand.await(() -> MobileApplication.currentUser != null));
        // The seeded member balance is 200.0 before any payment.
        assertEquals("200.0", MobileApplication.currentUser.getBalance());

        // lock a seat the way the confirm screen does
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SeatChooseActivity.class).putExtra("film", plan("P1001")).putExtra("appNo", "P1001");
        final SeatChooseActivity seats = Robolectric.buildActivity(SeatChooseActivity.class, start).setup().get();
        assertTrue(PortalStand.await(() -> seats.planSites.size() == 48));
        // Selects the first cell, row 0 and column 0.
        seats.seatTable.getSeatChecker().onSeatChecked(0, 0);
        seats.findViewById(R.id.btn_pay).performClick();
        Robolectric.buildActivity(FilmConfirmActivity.class, shadowOf(seats).getNextStartedActivity()).setup();
        assertTrue(PortalStand.await(() -> server.orders().size() == 1));
        JsonObject order = server.orders().get(0);

        Intent pay = new Intent(RuntimeEnvironment.getApplication(), PayAccountActivity.class)
                .putExtra("serialNum", order.get("serialNum").getAsString())
                .putExtra("order", order.get("orderNo").getAsString())
                .putExtra("film", plan("P1001"))
                .putExtra("num", "1");
        final PayAccountActivity unpaid = Robolectric.buildActivity(PayAccountActivity.class, pay).setup().get();
        ((EditText) unpaid.findViewById(R.id.phone_num)).setText("13800000001");
        unpaid.findViewById(R.id.btn_pay).performClick();
        assertTrue(PortalStand.await(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast())));
        // A failed billing must neither start a next screen nor change the order's status.
        assertNull(shadowOf(unpaid).getNextStartedActivity());
        assertEquals(0, server.orders().get(0).get("status").getAsInt());

        server.setPaid(true);
        // The second attempt reuses the same intent on a fresh activity after billing is switched
        // on.
        final PayAccountActivity paid = Robolectric.buildActivity(PayAccountActivity.class, pay).setup().get();
        ((EditText) paid.findViewById(R.id.phone_num)).setText("13800000001");
        paid.findViewById(R.id.btn_pay).performClick();
        assertTrue(PortalStand.await(() -> shadowOf(paid).getNextStartedActivity() != null));
        // A successful balance payment moves the order from 0 to status 3.
        assertEquals(3, server.orders().get(0).get("status").getAsInt());
    }
}
