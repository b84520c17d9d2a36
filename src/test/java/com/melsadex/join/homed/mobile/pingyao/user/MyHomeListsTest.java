package com.melsadex.join.homed.mobile.pingyao.user;

import static com.melsadex.join.homed.mobile.pingyao.PortalStand.await;
import static com.melsadex.join.homed.mobile.pingyao.PortalStand.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.MyHomeActivity;
import com.melsadex.join.homed.mobile.pingyao.PortalStand;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.account.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.portal.PortalServer;

/** The signed-in user's lists in MyHomeActivity: watch history (101) and favourites (102). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MyHomeListsTest {
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalStand.start();
        AppConfig.reload(RuntimeEnvironment.getApplication());
        SignIn.as("zhangwei", "111111");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static MyHomeActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyHomeActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(MyHomeActivity.class, intent).setup().get();
    }

    @Test
    public void historyListsWhatTheUserWatched() throws Exception {
        final MyHomeActivity activity = open(101);
        String first = server.user("zhangwei").getAsJsonArray("history").get(0).getAsJsonObject().get("name").getAsString();
        assertTrue(await(() -> texts(activity).contains(first)));
    }

    @Test
    public void selectedFavouritesAreCancelled() throws Exception {
        final MyHomeActivity activity = open(102);
        assertTrue(await(() -> texts(activity).contains("城墙下的夏天")));
        activity.findViewById(R.id.toolbar_right).performClick();
        activity.findViewById(R.id.allSelect).performClick();
        activity.findViewById(R.id.delete).performClick();
        assertTrue(await(() -> server.user("zhangwei").getAsJsonArray("favorites").size() == 0));
        assertTrue(await(() -> !texts(activity).contains("城墙下的夏天")));
    }
}
