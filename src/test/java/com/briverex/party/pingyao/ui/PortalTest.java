/*
 * Robolectric tests that drive the portal and the party module screens against the PartyBackend
 * fixture, which each test starts and then logs a member into before any screen is built. Screens
 * are either built with Robolectric's activity builder or added to a bare FragmentActivity host
 * with commitNow, so their views exist before lookups. The data these screens load arrives after
 * setup returns, so tab counts and list sizes are handed to await as Callable conditions.
 * Synchronous effects, such as started intents and popup clicks, are asserted directly.
 */
package com.briverex.party.pingyao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.briverex.party.pingyao.PartyBackend;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.a.AppManager;
import com.briverex.party.pingyao.ui.activity.newversion.MainActivity2;
import com.briverex.party.pingyao.ui.fragment.RecommendFragment;
import com.melsadex.join.homed.mobile.pingyao.HomeApplicationFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static com.briverex.party.pingyao.PartyBackend.await;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PortalTest {

    @Before
    public void setUp() throws Exception {
        // Start comes first, and every test in this class expects a logged-in member when its
        // screen is created.
        PartyBackend.start();
        PartyBackend.loginMember();
    }

    /**
     * The portal's 智慧党建 row (type 109) opens the module's MainActivity2, which loads the column tree
     * under label 4843: one tab a column, the first a news column listing its programs.
     */
    @Test
    public void servicesRowOpensTheModuleWithItsColumnsAsTabs() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeApplicationFragment services = new HomeApplicationFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, services).commitNow();
        ListView rows = services.getView().findViewById(R.id.listview);
        // Position 8 of the adapter is the services row; the row is built straight from the
        // adapter rather than laid out by the ListView, and the title check fails if the row
        // moves.
        View row = rows.getAdapter().getView(8, null, rows);
        assertEquals("智慧党建", ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.performClick();
        // The click starts an activity on the host; Robolectric records the intent instead of
        // launching it, so it is read back and checked for its target class.
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), opened.getComponent().getClassName());

        // The recorded intent is replayed into a fresh MainActivity2, so the module sees whatever
        // extras the portal row put on it.
        final MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class, opened).setup().get();
        final TabLayout tabs = activity.findViewById(R.id.tabs);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Five tabs means the column tree has arrived; reading titles before that would
                // find an empty TabLayout.
                return tabs.getTabCount() == 5;
            }
        });
        assertEquals("党建要闻", tabs.getTabAt(0).getText().toString());
        assertEquals("学习交流", tabs.getTabAt(3).getText().toString());
        assertEquals("个人中心", tabs.getTabAt(4).getText().toString());

        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // newsList returns null until the current fragment and its view exist, so the list
                // and its adapter are null-checked inside the condition; three items are the news
                // column's programs.
                RecyclerView list = newsList(activity);
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 3;
            }
        });
    }

    /** Arranging tabs: a tab deleted in edit mode leaves the tab bar for the hidden grid; tapped there, it comes back last. */
    @Test
    public void aHiddenTabLeavesTheBarAndComesBack() throws Exception {
        final MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        final TabLayout tabs = activity.findViewById(R.id.tabs);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tabs.getTabCount() == 5;
            }
        });
        activity.findViewById(R.id.tab_manage).performClick();
        // The tab manager shows in a PopupWindow outside the activity's hierarchy, so its views
        // are found through the latest popup the application shadow recorded.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.tab_manage_edit).performClick();
        GridView shown = popup.findViewById(R.id.displayed_tab);
        // The tab at index 1 of the displayed grid is deleted through the delete button of a view
        // taken straight from the adapter.
        shown.getAdapter().getView(1, null, shown).findViewById(R.id.tab_delete).performClick();
        // Idling the main looper runs the posted tab-bar update; without it the count would still
        // read five.
        shadowOf(getMainLooper()).idle();
        assertEquals(4, tabs.getTabCount());
        // The removed column is expected at index 0 of AppManager.cachedTypeList2, and the same
        // index is tapped in the hidden grid below.
        assertEquals("通知公告", AppManager.cachedTypeList2.get(0).name);

        GridView hidden = popup.findViewById(R.id.hidden_tab);
        // performItemClick goes through the grid's item click listener, which a click on the child
        // view alone would not reach.
        hidden.performItemClick(hidden.getAdapter().getView(0, null, hidden), 0, 0);
        shadowOf(getMainLooper()).idle();
        assertEquals(5, tabs.getTabCount());
        // The restored column is appended: with five tabs it sits at index 4, not back at its old
        // index 1.
        assertEquals("通知公告", tabs.getTabAt(4).getText().toString());
    }

    /** The recommend tab puts the column's recommended program above its program list. */
    @Test
    public void recommendTabHeadsTheListWithTheRecommendedProgram() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment recommend = new RecommendFragment();
        Bundle args = new Bundle();
        // Arguments are set before the fragment is added, since setArguments must be called on a
        // fragment not yet attached.
        args.putString("name", "推荐");
        args.putString("id", "5001");
        recommend.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, recommend).commitNow();
        final RecyclerView list = recommend.getView().findViewById(R.id.recyclerView);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Four adapter items include the recommended program heading the list; a laid-out
                // child is also required so getChildAt(0) below is not null.
                return list.getAdapter().getItemCount() == 4 && list.getChildCount() > 0;
            }
        });
        assertEquals("第一书记走访贫困户", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    private static RecyclerView newsList(MainActivity2 activity) {
        View page = activity.getCurrentFragment() == null ? null : activity.getCurrentFragment().getView();
        return page == null ? null : (RecyclerView) page.findViewById(R.id.recyclerView);
    }
}
