/*
 * Hosts HomeApplicationFragment in a bare FragmentActivity and checks which activity each Services
 * tile starts, and, for the two column tiles, which column_code extra they pass. The test sets a
 * fixed user id before adding the fragment, and tearDown restores the id saved when the test
 * instance was built.
 */
package com.melsadex.join.homed.mobile.pingyao.community;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.HomeApplicationFragment;
import com.melsadex.join.homed.mobile.pingyao.PortalStand;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.cinema.CinemaActivity;
import com.melsadex.join.homed.mobile.pingyao.taobao.TVShoppingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Services tab's tiles open the services' screens by their type (a signed-in user for shop and cinema). */
@RunWith(RobolectricTestRunner.class)
public class ServicesTilesTest {
    /**
     * Read when JUnit creates the test instance, which happens before the test method changes the
     * static.
     */
    private final long user = AppConfig.userId;

    @After
    public void tearDown() {
        AppConfig.userId = user;
    }

    /**
     * Builds each adapter row afresh, clicks every one whose texts include the title, then pops
     * the oldest intent recorded since the last pop; it returns null if the tap started nothing,
     * and the caller's getComponent would then throw.
     */
    private static Intent tap(FragmentActivity host, String title) {
        ListView list = (ListView) host.findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (PortalStand.textsOf(list.getAdapter().getView(i, null, list)).contains(title))
                list.getAdapter().getView(i, null, list).performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void tilesOpenShopCinemaAndTheTwoColumnHomes() {
        AppConfig.userId = 50010001;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction at once, so the fragment's R.id.listview exists before
        // the first tap looks it up.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeApplicationFragment()).commitNow();

        assertEquals(TVShoppingActivity.class.getName(), tap(host, "平遥淘宝").getComponent().getClassName());
        assertEquals(CinemaActivity.class.getName(), tap(host, "汇锦影城").getComponent().getClassName());
        Intent party = tap(host, "智慧党务");
        assertEquals(HomeTXTActivity.class.getName(), party.getComponent().getClassName());
        assertEquals("zhdw", party.getStringExtra("column_code"));
        assertEquals("snfw", tap(host, "三农服务").getStringExtra("column_code"));
    }
}
