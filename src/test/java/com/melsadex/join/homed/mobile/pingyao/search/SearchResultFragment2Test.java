package com.melsadex.join.homed.mobile.pingyao.search;

import static com.melsadex.join.homed.mobile.pingyao.PortalStand.await;
import static com.melsadex.join.homed.mobile.pingyao.PortalStand.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.PortalStand;
import com.melsadex.join.homed.mobile.pingyao.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.portal.PortalServer;

/** A keyword search against the portal stand-in lists the programs whose names hold it. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultFragment2Test {
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalStand.start();
        AppConfig.reload(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void keywordSearchListsTheMatchingPrograms() throws Exception {
        final SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_holder, SearchResultFragment2.newInstance("城", 0, "")).commitNow();
        assertTrue(await(() -> texts(activity).contains("城墙下的夏天")));
        assertTrue(texts(activity).contains("古城往事"));
        assertFalse(texts(activity).contains("镖局"));
    }
}
