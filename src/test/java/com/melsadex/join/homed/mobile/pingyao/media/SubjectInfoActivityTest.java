package com.melsadex.join.homed.mobile.pingyao.media;

import static com.melsadex.join.homed.mobile.pingyao.PlaybackStand.await;
import static com.melsadex.join.homed.mobile.pingyao.PlaybackStand.rows;
import static com.melsadex.join.homed.mobile.pingyao.PlaybackStand.texts;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import com.melsadex.join.homed.mobile.pingyao.PlaybackStand;
import com.melsadex.join.homed.mobile.pingyao.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class SubjectInfoActivityTest {
    private PortalServer server;

    @Before
    public void startServer() throws Exception {
        server = PlaybackStand.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void showsATopicWithItsProgramsAndKeepsItAsFavourite() throws Exception {
        // as a category list opens a topic (type 21)
        final SubjectInfoActivity topic = Robolectric.buildActivity(SubjectInfoActivity.class,
                new Intent().putExtra("id", "7001")).setup().get();
        final View decor = topic.getWindow().getDecorView();
        final AbsListView list = (AbsListView) topic.findViewById(R.id.HFreeListView);
        assertTrue(await(() -> texts(decor).contains("古城影像") && rows(list).contains("票号风云")));
        assertTrue(rows(list).contains("共1集"));

        topic.findViewById(R.id.title_right).performClick();
        assertTrue(await(() -> server.user("zhangwei").get("favorites").toString().contains("\"7001\"")));
    }
}
