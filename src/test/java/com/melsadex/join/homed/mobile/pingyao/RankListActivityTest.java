/*
 * Checks RankListActivity, whose pages come from MobileApplication.instance.rankTypeList. setUp
 * therefore logs in without an account and waits until that list has loaded before any activity is
 * built. The test finds each page's ListView by a title it shows, checks the ranking order, and
 * clicks rows. It then reads the intents Robolectric captured to see which player and extras each
 * row opens.
 */
package com.melsadex.join.homed.mobile.pingyao;

import static com.melsadex.join.homed.mobile.pingyao.PortalStand.await;
import static com.melsadex.join.homed.mobile.pingyao.PortalStand.textsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.TopListObject;
import com.melsadex.join.homed.mobile.pingyao.account.LoginManager;
import com.melsadex.join.mobile.application.MobileApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.portal.PortalServer;

/** The rank list (from the categories tab's rank header and Discover): one page a type, ranked by views; a row opens its player. */
@RunWith(RobolectricTestRunner.class)
public class RankListActivityTest {
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalStand.start();
        AppConfig.reload(RuntimeEnvironment.getApplication());
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).login(null);
        // Building RankListActivity before the rank types arrive would give it no pages to show.
        assertTrue(await(() -> MobileApplication.instance.rankTypeList != null));
    }

    @After
    public void tearDown() {
        // The type data is static on MobileApplication and outlives this test's application, so it
        // is cleared here.
        MobileApplication.setTypeData(null);
        server.stop();
    }

    @Test
    public void pagesRankTheirTypeAndRowsOpenThePlayer() throws Exception {
        final RankListActivity activity = Robolectric.buildActivity(RankListActivity.class).setup().get();
        // The first page's indicator names the first rank type.
        assertEquals("直播", ((TextView) activity.findViewById(R.id.indicator_name)).getText().toString());
        // the series page lists its type's programs, most watched first; a series row opens the series player
        assertTrue(await(() -> list(activity.getWindow().getDecorView(), "晋商家书") != null
                && list(activity.getWindow().getDecorView(), "古城往事") != null));
        ListView series = list(activity.getWindow().getDecorView(), "晋商家书");
        // Item 1 is the second row, the second most watched program of the series type.
        assertEquals("县衙", ((TopListObject.TopListItem) series.getAdapter().getItem(1)).getName());
        series.getChildAt(0).performClick();
        // getNextStartedActivity removes the intent it returns, so the next call sees the film
        // row's intent and not this one.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoView_Movie.class.getName(), next.getComponent().getClassName());
        assertEquals("3001", next.getStringExtra("series_id"));
        // Series rows open VideoView_Movie with type 3 and the series id; film rows use type 98
        // and the vodid.
        assertEquals(3, next.getIntExtra("type", 0));
        // a film (the film page's first row) opens the film player on the film itself
        list(activity.getWindow().getDecorView(), "古城往事").getChildAt(0).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(98, next.getIntExtra("type", 0));
        assertEquals("200101", next.getStringExtra("vodid"));
    }

    /**
     * Depth-first search that returns the first ListView, in layout order, whose visible texts
     * contain the text, or null. Because textsOf skips views that are not VISIBLE, a hidden list
     * or a list whose rows are hidden does not match.
     */
    private static ListView list(android.view.View view, String text) {
        if (view instanceof ListView && textsOf(view).contains(text))
            return (ListView) view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = list(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
