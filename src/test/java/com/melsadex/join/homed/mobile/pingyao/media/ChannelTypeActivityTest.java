package com.melsadex.join.homed.mobile.pingyao.media;

import static com.melsadex.join.homed.mobile.pingyao.PlaybackStand.await;
import static com.melsadex.join.homed.mobile.pingyao.PlaybackStand.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.mobile.pingyao.PlaybackStand;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.VideoView_TV;
import com.melsadex.join.mobile.application.MobileApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.URL;

import server.portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelTypeActivityTest {
    private PortalServer server;

    @Before
    public void startServer() throws Exception {
        server = PlaybackStand.start();
        // the type tree the start loads
        TypeListObject types = new Gson().fromJson(new InputStreamReader(
                new URL(server.baseUrl() + "homed/programtype/get_list?accesstoken=" + AppConfig.accessToken).openStream(), "UTF-8"), TypeListObject.class);
        MobileApplication.setTypeData(types.getType_list().get(0));
    }

    @After
    public void stopServer() {
        server.stop();
        MobileApplication.setTypeData(null);
    }

    @Test
    public void listsTheChannelsOfATypeAndOpensOne() throws Exception {
        final ChannelTypeActivity activity = Robolectric.buildActivity(ChannelTypeActivity.class,
                new Intent().putExtra("type", 0)).setup().get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.channel_pager);
        assertTrue(await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2));
        // the first type's tab is shown: its channels, and a tap opens the live player on one
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        final AbsListView list = (AbsListView) page.getView().findViewById(R.id.HFreeListView);
        assertTrue(await(() -> rows(list).contains("平遥公共频道")));
        assertTrue(PlaybackStand.click(list.getAdapter().getView(1, null, list)));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoView_TV.class.getName(), started.getComponent().getClassName());
        assertEquals("100102", started.getStringExtra("channelid"));
        assertEquals(5L, started.getLongExtra("action_param", 0));
    }

    @Test
    public void aChannelKeptFromThePlayerShowsUnderFavourites() throws Exception {
        VideoView_TV tv = Robolectric.buildActivity(VideoView_TV.class, new Intent()
                .putExtra("type", 1).putExtra("channelid", "100102").putExtra("action_param", 5L)).setup().get();
        assertTrue(await(() -> server.calls.toString().contains("media/channel/get_info")));
        tv.findViewById(R.id.video_favorite).performClick();
        assertTrue(await(() -> server.calls.toString().contains("favorite/set")));

        ChannelTypeActivity activity = Robolectric.buildActivity(ChannelTypeActivity.class,
                new Intent().putExtra("type", 0)).setup().get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.channel_pager);
        assertTrue(await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2));
        pager.setCurrentItem(0);
        Fragment favourites = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        final AbsListView list = (AbsListView) favourites.getView().findViewById(R.id.HFreeListView);
        assertTrue(await(() -> rows(list).contains("平遥公共频道") && !rows(list).contains("城墙下的夏天")));
    }
}
