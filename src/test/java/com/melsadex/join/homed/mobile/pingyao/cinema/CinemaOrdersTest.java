/*
 * Follows one unpaid cinema order through the member's order screens against a local cinema
 * server. setUp points the app at the server and sets the current account, and tearDown restores
 * both. The test locks an order through FilmConfirmActivity, opens CinemaOrderActivity on its
 * unpaid list, and opens the detail from the order's row. It then starts the pay flow from the
 * list and follows it through the confirm screen to the bank-card screen, and finally cancels the
 * order. Each button is found by scanning the list's touchable views for its id.
 */
package com.melsadex.join.homed.mobile.pingyao.cinema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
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

import java.util.ArrayList;

import server.cinema.CinemaServer;

/** My cinema orders (UserCenterActivity's unpaid entry): the locked order is listed, its detail shown, paid again through the confirm screen, and cancelled. */
@RunWith(RobolectricTestRunner.class)
public class CinemaOrdersTest {
    private CinemaServer server;
    private String host, account;

    @Before
    public void setUp() throws Exception {
        server = new CinemaServer("stubs/server/cinema/seed.json");
        server.start();
        host = MobileApplication.pyticketUrl;
        Stands.cinema(server);
        // The previous account is saved so that tearDown can restore it.
        account = AppConfig.currentUserAccount;
        AppConfig.currentUserAccount = "lina";
    }

    @After
    public void tearDown() {
        MobileApplication.pyticketUrl = host;
        AppConfig.currentUserAccount = account;
        server.stop();
    }

    @Test
    public void unpaidOrderIsListedAndCancelReleasesIt() throws Exception {
        CinemaPlansObject.PlansInfo plan = new Gson().fromJson("{\"featureAppNo\":\"P2001\",\"filmNo\":\"F002\",\"filmName\":\"晋商家书\","
                + "\"featureDate\":\"2026-12-16\",\"featureTime\":\"20:10\",\"hallName\":\"1号厅\",\"hallNo\":\"H1\",\"appPric\":\"30\"}",
                CinemaPlansObject.PlansInfo.class);
        SeatObject seat = new SeatObject();
        seat.setSeatRow(3);
        seat.setSeatCol(4);
        seat.setSeatNo("H1-3-4");
        ArrayList<SeatObject> seats = new ArrayList<SeatObject>();
        seats.add(seat);
        // Building the confirm screen locks seat H1-3-4 and creates the order that the rest of the
        // test relies on.
        Robolectric.buildActivity(FilmConfirmActivity.class, new Intent(RuntimeEnvironment.getApplication(), FilmConfirmActivity.class)
                .putExtra("film", plan).putExtra("seats", seats)).setup();
        assertTrue(PortalStand.await(() -> server.orders().size() == 1));

        // The position extra of 1 is the value the test uses to open the unpaid list.
        Intent unpaid = new Intent(RuntimeEnvironment.getApplication(), CinemaOrderActivity.class).putExtra("position", 1);
        final CinemaOrderActivity orders = Robolectric.buildActivity(CinemaOrderActivity.class, unpaid).setup().get();
        assertTrue(PortalStand.await(() -> PortalStand.texts(orders).contains("晋商家书")));
        View content = null;
        // The loop keeps the last touchable view with this id; if there is none, content stays
        // null and the click fails the test.
        for (View v : orders.getWindow().getDecorView().getTouchables())
            if (v.getId() == R.id.ll_content)
                content = v;
        content.performClick();
        CinemaOrderDetailActivity detail = Robolectric.buildActivity(CinemaOrderDetailActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        // The detail shows the plan's appPric of 30 formatted as a decimal with a currency sign.
        assertTrue(PortalStand.texts(detail).contains("￥ 30.0"));
        assertTrue(PortalStand.texts(detail).contains("晋商家书"));

        // the unpaid order is paid from the list through the confirm screen
        View pay = null;
        for (View v : orders.getWindow().getDecorView().getTouchables())
            if (v.getId() == R.id.order_pay)
                pay = v;
        pay.performClick();
        Intent again = shadowOf(orders).getNextStartedActivity();
        // The from extra of 1 marks that this confirm screen was opened from the order list.
        assertEquals(1, again.getIntExtra("from", 0));
        FilmConfirmActivity confirm = Robolectric.buildActivity(FilmConfirmActivity.class, again).setup().get();
        // The seat label is built from the seat's row 3 and column 4 set above.
        assertTrue(PortalStand.texts(confirm).contains("(3排4座) "));
        confirm.findViewById(R.id.btn_pay).performClick();
        Intent byCard = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayBankActivity.class.getName(), byCard.getComponent().getClassName());
        // The bank-card screen must receive the same serial number the server stored for the
        // locked order.
        assertEquals(server.orders().get(0).get("serialNum").getAsString(), byCard.getStringExtra("serialNum"));

        View cancel = null;
        for (View v : orders.getWindow().getDecorView().getTouchables())
            if (v.getId() == R.id.order_cancel)
                cancel = v;
        cancel.performClick();
        // After the cancel, the server sets the order to status 5, and the list then drops the
        // film.
        assertTrue(PortalStand.await(() -> server.orders().get(0).get("status").getAsInt() == 5));
        assertTrue(PortalStand.await(() -> !PortalStand.texts(orders).contains("晋商家书")));
        // The order stays recorded under the account set in setUp.
        assertEquals("lina", server.orders().get(0).get("account").getAsString());
    }
}
