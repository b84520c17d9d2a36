/*
 * Exercises film browsing and session changes against a local cinema server that Stands wires into
 * the app. setUp saves the cinema URL and tearDown restores it and stops the server. One test has
 * CinemaActivity load films and sessions and click a session's buy button. Another opens the
 * change-session popup from SeatChooseActivity and picks the day's only session. The last points
 * the app at a socket that drops the connection and checks the popup keeps its loading view. find
 * locates a button by its id and by the text of its sibling row.
 */
package com.melsadex.join.homed.mobile.pingyao.cinema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import cn.melsadex.android.net.http.AsyncHttpClient;

import com.melsadex.join.homed.gson.cinema.CinemaPlansObject;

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

import java.net.ServerSocket;
import java.util.concurrent.ThreadPoolExecutor;

import server.cinema.CinemaServer;

/** The cinema tile (106): films, their sessions by date, and a session's buy button. */
@RunWith(RobolectricTestRunner.class)
public class CinemaBrowseTest {
    private CinemaServer server;
    private String host;

    @Before
    public void setUp() throws Exception {
        server = new CinemaServer("stubs/server/cinema/seed.json");
        server.start();
        host = MobileApplication.pyticketUrl;
        Stands.cinema(server);
    }

    @After
    public void tearDown() {
        MobileApplication.pyticketUrl = host;
        server.stop();
    }

    /**
     * Returns the first view, depth-first, that has the given id and whose parent's texts contain
     * the text; for example, id buy with text 14:30 picks the buy button in the row for the 14:30
     * session rather than another session's.
     */
    private static View find(View view, int id, String text) {
        if (view.getId() == id && PortalStand.textsOf((View) view.getParent()).contains(text))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void firstFilmShowsItsSessionsAndBuyOpensTheSeats() throws Exception {
        final CinemaActivity cinema = Robolectric.buildActivity(CinemaActivity.class).setup().get();
        assertTrue(PortalStand.await(() -> PortalStand.texts(cinema).contains("古城往事")
                && PortalStand.texts(cinema).contains("14:30")));
        // The server's call log proves the sessions came from the plans request for the first
        // film.
        assertTrue(server.calls.contains("PYCinema/ws/cinema/plans/F001"));

        find(cinema.getWindow().getDecorView(), R.id.buy, "14:30").performClick();
        Intent seats = shadowOf(cinema).getNextStartedActivity();
        // Only the first started screen is checked, and it must be the seat picker for session
        // P1001.
        assertEquals(SeatChooseActivity.class.getName(), seats.getComponent().getClassName());
        assertEquals("P1001", seats.getStringExtra("appNo"));
    }

    @Test
    public void changeSessionListsTheDaysSessionsAndReopensTheSeats() throws Exception {
        CinemaPlansObject.PlansInfo plan = new Gson().fromJson("{\"featureAppNo\":\"P1001\",\"filmNo\":\"F001\",\"filmName\":\"古城往事\","
                + "\"featureDate\":\"2026-12-16\",\"featureTime\":\"14:30\",\"hallName\":\"1号厅\",\"hallNo\":\"H1\",\"appPric\":\"35\"}",
                CinemaPlansObject.PlansInfo.class);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SeatChooseActivity.class).putExtra("film", plan).putExtra("appNo", "P1001");
        final SeatChooseActivity seats = Robolectric.buildActivity(SeatChooseActivity.class, start).setup().get();
        seats.findViewById(R.id.change).performClick();
        // The popup is fetched from the application shadow, because SeatChooseActivity does not
        // expose it.
        final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final ListView list = (ListView) popup.getContentView().findViewById(R.id.listview);
        // Waits for the adapter to exist and to hold exactly one session, the only one on that
        // date in the seed.
        assertTrue(PortalStand.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        assertTrue(server.calls.contains("PYCinema/ws/cinema/plans/F001/2026-12-16"));
        // The row view is built straight from the adapter, since the popup's list is not laid out
        // on screen under Robolectric.
        list.getAdapter().getView(0, null, list).findViewById(R.id.buy).performClick();
        Intent again = shadowOf(seats).getNextStartedActivity();
        assertEquals("P1001", again.getStringExtra("appNo"));
        // Choosing a session starts a new seat picker and finishes the current one.
        assertTrue(seats.isFinishing());
    }

    @Test
    public void changeSessionKeepsLoadingWhenTheCinemaDropsTheConnection() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SeatChooseActivity.class)
                .putExtra("film", new Gson().fromJson("{\"filmNo\":\"F001\",\"featureDate\":\"2026-12-16\"}", CinemaPlansObject.PlansInfo.class));
        SeatChooseActivity seats = Robolectric.buildActivity(SeatChooseActivity.class, start).setup().get();
        // Port 0 lets the system choose a free port; the socket accepts the app's connection and
        // closes it without replying, and try-with-resources then closes the listener.
        try (ServerSocket cinema = new ServerSocket(0)) {
            MobileApplication.pyticketUrl = "http://127.0.0.1:" + cinema.getLocalPort() + "/";
            seats.findViewById(R.id.change).performClick();
            cinema.accept().close();
        }
        // the request has failed once the app's request threads are idle
        assertTrue(PortalStand.await(() -> ((ThreadPoolExecutor) AsyncHttpClient.POOL).getActiveCount() == 0));
        // Runs the main-thread callbacks that the failed request posted, before the view's state
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // After the dropped connection the loading view is expected to stay visible, not to be
        // replaced by a list or an error.
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.loading).getVisibility());
    }
}
