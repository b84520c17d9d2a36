package com.briverex.party.pingyao.ui;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.briverex.party.pingyao.PartyBackend;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.ui.activity.newversion.MainActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static com.briverex.party.pingyao.PartyBackend.await;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PortalTest {

    @Before
    public void setUp() throws Exception {
        PartyBackend.start();
        PartyBackend.loginMember();
    }

    /** The portal loads the column tree under label 4843: one tab a column, the first a news column listing its programs. */
    @Test
    public void columnsBecomeTabsAndTheNewsColumnListsItsPrograms() throws Exception {
        final MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        final TabLayout tabs = activity.findViewById(R.id.tabs);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tabs.getTabCount() == 4;
            }
        });
        assertEquals("党建要闻", tabs.getTabAt(0).getText().toString());
        assertEquals("学习交流", tabs.getTabAt(3).getText().toString());

        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = newsList(activity);
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 3;
            }
        });
    }

    private static RecyclerView newsList(MainActivity2 activity) {
        View page = activity.getCurrentFragment() == null ? null : activity.getCurrentFragment().getView();
        return page == null ? null : (RecyclerView) page.findViewById(R.id.recyclerView);
    }
}
