/*
 * Tests the smart map's search with a member already logged in: the map fragment is hosted in a
 * bare FragmentActivity, its search popup is opened and a query is submitted. The test then waits
 * for the result list to fill and taps the only match.
 */
package com.briverex.party.pingyao.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import com.briverex.party.pingyao.PartyBackend;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.ui.fragment.Wisdow3DMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static com.briverex.party.pingyao.PartyBackend.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @Before
    public void setUp() throws Exception {
        PartyBackend.start();
        PartyBackend.loginMember();
    }

    /** Searching the smart map lists the matching organisations; one without a recorded place asks for it instead of moving the map. */
    @Test
    public void mapSearchListsOrganisationsAndNeedsTheirPlace() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment map = new Wisdow3DMapFragment();
        // commitNow attaches the fragment at once, so getView works on the next lines; idling the
        // looper then runs the work the fragment posted while starting.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, map).commitNow();
        shadowOf(getMainLooper()).idle();
        map.getView().findViewById(R.id.layout_search).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((SearchView) popup.findViewById(R.id.searchView)).setQuery("党委", true);
        final RecyclerView results = popup.findViewById(R.id.recyclerView);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The results arrive asynchronously and a RecyclerView creates rows only on
                // layout, so each poll measures and lays out the list before counting its
                // children.
                results.measure(0, 0);
                results.layout(0, 0, 480, 400);
                return results.getChildCount() == 1;
            }
        });
        assertEquals("城关镇党委", ((TextView) results.getChildAt(0).findViewById(R.id.tv_result)).getText().toString());
        results.getChildAt(0).performClick();
        // The matching organisation has no recorded coordinates, so tapping it gives this toast
        // instead of moving the map.
        assertEquals("请先录入经纬度信息", ShadowToast.getTextOfLatestToast());
    }
}
