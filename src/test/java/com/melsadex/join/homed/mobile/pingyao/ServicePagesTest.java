/*
 * Checks the services tab's entries. The convenience links start SearchServiceActivity, which is
 * then built from the captured intent so it reads the extras the link set. Monitor and lesson
 * entries are found by title in HomeApplicationFragment's list, hosted through Host.show. Each
 * test starts a fresh portal server, and tearDown clears the static type data that the monitor
 * entry needs.
 */
package com.melsadex.join.homed.mobile.pingyao;

import static com.melsadex.join.homed.mobile.pingyao.PortalStand.await;
import static com.melsadex.join.homed.mobile.pingyao.PortalStand.textsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.account.LoginManager;
import com.melsadex.join.homed.mobile.pingyao.media.ProgramActivity;
import com.melsadex.join.mobile.application.MobileApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.portal.PortalServer;

/** The services tab's own entries: the convenience links and the pages they open, the monitor label. */
@RunWith(RobolectricTestRunner.class)
public class ServicePagesTest {
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalStand.start();
        AppConfig.reload(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        MobileApplication.setTypeData(null);
        server.stop();
    }

    @Test
    public void convenienceLinkOpensItsPage() throws Exception {
        // Clicking the delivery-search link only records the started intent; the page itself is
        // built from that intent below.
        ConvenientPepoleActivity links = Robolectric.buildActivity(ConvenientPepoleActivity.class).setup().get();
        links.findViewById(R.id.deliver_search).performClick();
        Intent next = shadowOf(links).getNextStartedActivity();
        assertEquals(SearchServiceActivity.class.getName(), next.getComponent().getClassName());
        SearchServiceActivity page = Robolectric.buildActivity(SearchServiceActivity.class, next).setup().get();
        assertEquals("快递查询", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        // The page's WebView shadow records the last URL it was asked to load.
        assertEquals("http://m.kuaidi100.com/", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void monitorEntryOpensTheMonitorType() throws Exception {
        // The monitor entry needs MobileApplication.instance.rootType, which arrives only after
        // this login without an account.
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).login(null);
        assertTrue(await(() -> MobileApplication.instance.rootType != null));
        Intent next = openEntry("雪亮在线");
        assertEquals(ProgramActivity.class.getName(), next.getComponent().getClassName());
        // The monitor entry opens ProgramActivity with the "label" extra 109.
        assertEquals(109, next.getIntExtra("label", 0));
    }

    @Test
    public void lessonPageShowsWithoutTitleBar() throws Exception {
        SearchServiceActivity page = Robolectric.buildActivity(SearchServiceActivity.class, openEntry("直播课堂")).setup().get();
        assertEquals(View.GONE, page.findViewById(R.id.title_bar).getVisibility());
    }

    /** Taps the services tab's entry of that title; what it opened. */
    private static Intent openEntry(String title) {
        // The fragment is shown in MyHomeActivity's holder, opened with type 0, so the list exists
        // once Host.show returns.
        MyHomeActivity host = Host.show(new HomeApplicationFragment());
        ListView list = (ListView) host.findViewById(R.id.listview);
        // Rows come from the adapter rather than the laid-out children, so entries off screen are
        // found too; every row with that title is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (textsOf(row).contains(title))
                row.performClick();
        }
        // Returns the intent Robolectric captured from the click, or null if no row matched.
        return shadowOf(host).getNextStartedActivity();
    }
}
