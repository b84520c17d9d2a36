/*
 * Drives the party-affairs and farming column screens under Robolectric against a local CMS server
 * seeded from a JSON file, and, in the video case, a portal server reached through a direct login.
 * setUp starts the CMS server, saves the static CMS URL and user id, lets Stands.community aim the
 * app at the server, then sets a fixed user id; tearDown restores both statics and stops the
 * server. Each test builds an activity from an intent, polls with PortalStand.await until the
 * asynchronously filled list shows the expected text, taps a row, and builds the next screen from
 * the intent the shadow recorded.
 */
package com.melsadex.join.homed.mobile.pingyao.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.melsadex.join.homed.AppConfig;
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

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import server.cms.CmsServer;
import server.portal.PortalServer;

/** The party affairs and farming tiles (102, 107): column index, an article and a vote, a child column's list, a video article's favourite, against the CMS stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    private CmsServer server;
    /**
     * Values of the two statics as they were before setUp changed anything, so tearDown can put
     * them back for later tests in the same JVM.
     */
    private String host;
    private long user;

    @Before
    public void setUp() throws Exception {
        server = new CmsServer("stubs/server/cms/seed.json");
        server.start();
        // Both values are read before Stands.community runs and before the user id is overwritten;
        // reading them afterwards would restore the changed values.
        host = MobileApplication.pytwUrl;
        user = AppConfig.userId;
        Stands.community(server);
        AppConfig.userId = 50000004;
    }

    @After
    public void tearDown() {
        MobileApplication.pytwUrl = host;
        AppConfig.userId = user;
        server.stop();
    }

    /** The list's rows as its adapter builds them (the screen shows only the first few). */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (PortalStand.textsOf(row).contains(text))
                return row;
        }
        return null;
    }

    @Test
    public void columnIndexOpensAnArticleThatTakesOneAgree() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HomeTXTActivity.class)
                .putExtra("column_code", "zhdw").putExtra("column_name", "智慧党务");
        final HomeTXTActivity home = Robolectric.buildActivity(HomeTXTActivity.class, start).setup().get();
        final ListView list = (ListView) home.findViewById(R.id.applylist);
        // The adapter check comes first because row would fail on a null adapter; the condition
        // holds only once both the child column's grid row and the article row are present.
        assertTrue(PortalStand.await(() -> list.getAdapter() != null && row(list, "学习园地") != null
                && row(list, "县委召开党建工作会议") != null));

        // The click goes to a row view built by the adapter, not through the ListView's item
        // click, so the row itself must handle it.
        row(list, "县委召开党建工作会议").performClick();
        // Robolectric only records the intent rather than starting the screen, so the detail
        // activity is built from it by hand.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(TxtDetailActivity.class.getName(), next.getComponent().getClassName());

        final TxtDetailActivity detail = Robolectric.buildActivity(TxtDetailActivity.class, next).setup().get();
        final ListView body = (ListView) detail.findViewById(R.id.listView);
        assertTrue(PortalStand.await(() -> body.getAdapter() != null && row(body, "县委召开党建工作会议") != null));
        // The praise row is found by its "△" text and kept, so both waits below read the same
        // view: the count starts at "0" and one tap on the icon must make it "1".
        final View praise = row(body, "△");
        assertTrue(PortalStand.await(() -> "0".equals(((TextView) praise.findViewById(R.id.up_text)).getText().toString())));
        praise.findViewById(R.id.up_icon).performClick();
        assertTrue(PortalStand.await(() -> "1".equals(((TextView) praise.findViewById(R.id.up_text)).getText().toString())));
    }

    @Test
    public void childColumnListsItsArticles() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HomeTXTActivity.class)
                .putExtra("column_code", "snfw").putExtra("column_name", "三农服务");
        final HomeTXTActivity home = Robolectric.buildActivity(HomeTXTActivity.class, start).setup().get();
        final ListView list = (ListView) home.findViewById(R.id.applylist);
        assertTrue(PortalStand.await(() -> list.getAdapter() != null && row(list, "农技推广") != null));
        // the grid row holds one cell per child column
        ViewGroup grid = (ViewGroup) row(list, "农技推广");
        // Every cell whose texts include the column name is clicked; with one matching cell
        // exactly one activity is started.
        for (int i = 0; i < grid.getChildCount(); i++)
            if (PortalStand.textsOf(grid.getChildAt(i)).contains("农技推广"))
                grid.getChildAt(i).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ColumnListActivity.class.getName(), next.getComponent().getClassName());

        final ColumnListActivity column = Robolectric.buildActivity(ColumnListActivity.class, next).setup().get();
        final ListView articles = (ListView) column.findViewById(R.id.applylist);
        assertTrue(PortalStand.await(() -> articles.getAdapter() != null && row(articles, "冬季大棚保温要点") != null));
    }

    @Test
    public void videoArticleIsFavouritedOnTheAccount() throws Exception {
        // These three Config statics are changed by the login below, so they are saved first and
        // written back in the finally block even when an assertion fails.
        String slave = Config.SERVER_SLAVE, access = Config.SERVER_ACCESS, token = Config.access_token;
        PortalServer portal = PortalStand.start();
        try {
            AppConfig.reload(RuntimeEnvironment.getApplication());
            // Signs in over HTTP against the portal and reads the access_token field of the JSON
            // reply; the Scanner with the "\\A" delimiter returns the whole stream as one token.
            InputStream in = new URL(portal.baseUrl() + "account/login?account=zhangwei&pwd=96e79218965eb72c92a549dd5a330112").openStream();
            Config.access_token = new JsonParser().parse(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                    .getAsJsonObject().get("access_token").getAsString();
            // The new token is set in Config before sync runs, and sync runs again after the
            // restore in finally.
            AppConfig.sync();
            Intent open = new Intent(RuntimeEnvironment.getApplication(), TxtDetailActivity.class).putExtra("id", "2002");
            final TxtDetailActivity detail = Robolectric.buildActivity(TxtDetailActivity.class, open).setup().get();
            // the video's details arrive with its favourite state
            assertTrue(PortalStand.await(() -> "☆".equals(((TextView) detail.findViewById(R.id.video_favorite)).getText().toString())
                    && ((TextView) detail.findViewById(R.id.news_title)).getText().toString().equals("冬季大棚保温要点")));
            // The favourite count is taken before the tap so the new entry can be located: with 2
            // favourites before, the list must reach 3 and index 2 must hold "2002", i.e. the
            // entry is appended at the end.
            final int before = portal.user("zhangwei").getAsJsonArray("favorites").size();
            detail.findViewById(R.id.video_favorite).performClick();
            assertTrue(PortalStand.await(() -> portal.user("zhangwei").getAsJsonArray("favorites").size() == before + 1));
            assertEquals("2002", portal.user("zhangwei").getAsJsonArray("favorites").get(before).getAsJsonObject().get("id").getAsString());
        } finally {
            Config.access_token = token;
            Config.SERVER_SLAVE = slave;
            Config.SERVER_ACCESS = access;
            AppConfig.sync();
            portal.stop();
        }
    }
}
