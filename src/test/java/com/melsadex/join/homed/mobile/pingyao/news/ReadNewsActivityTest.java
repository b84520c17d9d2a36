/*
 * Opens the news reading screen for one news id against a server started by PlaybackStand. Each
 * check that depends on the network goes through await, which polls a condition. The test first
 * waits until the list rows show the article. It then likes the article, checking both the shown
 * count and the server's recorded calls. Finally it posts a comment through the comment popup and
 * waits for the comment to appear in the rows.
 */
package com.melsadex.join.homed.mobile.pingyao.news;

import static com.melsadex.join.homed.mobile.pingyao.PortalStand.await;
import static com.melsadex.join.homed.mobile.pingyao.PlaybackStand.inRows;
import static com.melsadex.join.homed.mobile.pingyao.PlaybackStand.rows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.pingyao.PlaybackStand;
import com.melsadex.join.homed.mobile.pingyao.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class ReadNewsActivityTest {
    private PortalServer server;

    @Before
    public void startServer() throws Exception {
        // The server is started and stopped through PlaybackStand, so its setup and cleanup stay
        // shared with the other tests that use it.
        server = PlaybackStand.start();
    }

    @After
    public void stopServer() throws Exception {
        PlaybackStand.stop(server);
    }

    @Test
    public void readsANewsItemLikesAndCommentsOnIt() throws Exception {
        ReadNewsActivity news = Robolectric.buildActivity(ReadNewsActivity.class,
                new Intent().putExtra("news_id", "200802")).setup().get();
        final AbsListView list = (AbsListView) news.findViewById(R.id.listView);
        // await returns false on timeout rather than throwing, so each wait is wrapped in
        // assertTrue. This first wait matches a substring of the rows' string form.
        assertTrue(await(() -> rows(list).toString().contains("城区供暖今日启动")));
        assertTrue(rows(list).contains("冬季供暖开始"));
        // Source and publication time form one row text, separated by four tab characters.
        assertTrue(rows(list).contains("平遥新闻\t\t\t\t2026-12-15 09:10:00"));

        // like: the server counts it and the count shows
        TextView up = (TextView) inRows(list, R.id.up_icon), count = (TextView) inRows(list, R.id.up_text);
        up.performClick();
        // The count is awaited rather than read at once, because the new value only appears after
        // the server has answered.
        assertTrue(await(() -> "1".equals(count.getText().toString())));
        // server.calls records the request paths the app made, which proves the like reached the
        // server.
        assertTrue(server.calls.toString().contains("score/praise"));

        // comment: sent through the comment popup, then listed under the news
        news.findViewById(R.id.popview_comment).performClick();
        // The popup is found as the latest PopupWindow the application showed, so it must be read
        // right after the click that opens it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.input)).setText("暖和了");
        popup.getContentView().findViewById(R.id.send).performClick();
        // The comment counts as listed only once it shows up among the rows.
        assertTrue(await(() -> rows(list).contains("暖和了")));
    }
}
