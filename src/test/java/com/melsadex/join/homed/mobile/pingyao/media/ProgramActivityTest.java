/*
 * Runs ProgramActivity, the category screen for type 0 and label 102, against PlaybackStand's
 * portal server, with the first program type from the server stored in MobileApplication before
 * each test and cleared after it. One test opens a movie from the list and checks that
 * VideoView_Movie starts and plays it. The other reorders the list through the sort popup's three
 * entries, checking the row order and the sortby parameter sent, then filters it with a keyword.
 * Each change is checked by polling the list's rows with await.
 */
package com.melsadex.join.homed.mobile.pingyao.media;

import static com.melsadex.join.homed.mobile.pingyao.PortalStand.await;
import static com.melsadex.join.homed.mobile.pingyao.PlaybackStand.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.mobile.pingyao.PlaybackStand;
import com.melsadex.join.homed.mobile.pingyao.PortalStand;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.VideoView_Movie;
import com.melsadex.join.mediaplayer.VideoSurface;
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
public class ProgramActivityTest {
    private PortalServer server;

    @Before
    public void startServer() throws Exception {
        server = PlaybackStand.start();
        // the type tree the start loads
        TypeListObject types = new Gson().fromJson(new InputStreamReader(new URL(server.baseUrl()
                + "homed/programtype/get_list?accesstoken=" + AppConfig.accessToken).openStream(), "UTF-8"), TypeListObject.class);
        MobileApplication.setTypeData(types.getType_list().get(0));
    }

    @After
    public void stopServer() throws Exception {
        PlaybackStand.stop(server);
        MobileApplication.setTypeData(null);
    }

    @Test
    public void browsesACategoryAndOpensAMovie() throws Exception {
        // type and label select the category whose rows are expected below.
        final ProgramActivity activity = Robolectric.buildActivity(ProgramActivity.class,
                new Intent().putExtra("type", 0).putExtra("label", 102)).setup().get();
        final AbsListView list = (AbsListView) activity.findViewById(R.id.video_listView);
        assertTrue(await(() -> rows(list).contains("古城往事")));

        // a tap opens the movie player on it (a single movie stands in a series of one)
        View movie = null;
        // The loop stops at the first matching row; if none matches, movie stays null and the
        // click below has nothing to tap.
        for (int i = 0; movie == null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (PortalStand.textsOf(row).contains("古城往事"))
                movie = row;
        }
        PlaybackStand.click(movie);
        final Intent[] started = new Intent[1];
        // Here the intent is read from the activity's shadow rather than the application's.
        assertTrue(await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals(VideoView_Movie.class.getName(), started[0].getComponent().getClassName());
        assertEquals("200101", started[0].getStringExtra("vodid"));
        // A single movie is opened with type 98 and vodid 200101.
        assertEquals(98, started[0].getIntExtra("type", 0));
        VideoView_Movie player = Robolectric.buildActivity(VideoView_Movie.class, started[0]).setup().get();
        final VideoSurface video = (VideoSurface) player.findViewById(R.id.videoview_video);
        // The shadow video surface must be playing with a 5,400,000 ms duration, i.e. 90 minutes.
        assertTrue(await(() -> video.isPlaying() && video.getDuration() == 5400000));
    }

    @Test
    public void sortsACategoryByTheMostWatchedAndSearchesIt() throws Exception {
        final ProgramActivity activity = Robolectric.buildActivity(ProgramActivity.class,
                new Intent().putExtra("type", 0).putExtra("label", 102)).setup().get();
        final AbsListView list = (AbsListView) activity.findViewById(R.id.video_listView);
        assertTrue(await(() -> rows(list).contains("推光漆")));

        // the sort menu's 最热: the list loads again, the most watched first
        activity.findViewById(R.id.title2_right).performClick();
        PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sort.getContentView().findViewById(R.id.select_1).performClick();
        assertTrue(await(() -> rows(list).contains("推光漆")
                && rows(list).indexOf("票号风云") < rows(list).indexOf("城墙下的夏天")));
        // Checked after the await, by which time the reloaded list has arrived, so the request
        // carrying sortby=1 is already logged.
        assertTrue(server.calls.toString().contains("sortby=1"));

        // 最新: the newest release first; 名称: in the names' Chinese order
        activity.findViewById(R.id.title2_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.select_4).performClick();
        assertTrue(await(() -> rows(list).contains("古城往事") && rows(list).indexOf("汾河谣") < rows(list).indexOf("推光漆")
                && rows(list).indexOf("推光漆") < rows(list).indexOf("古城往事")));
        activity.findViewById(R.id.title2_right).performClick();
        // select_5 sorts by name in pinyin order: 城墙下的夏天 (cheng) before 汾河谣 (fen) before 古城往事
        // (gu).
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.select_5).performClick();
        assertTrue(await(() -> rows(list).contains("古城往事") && rows(list).indexOf("城墙下的夏天") < rows(list).indexOf("汾河谣")
                && rows(list).indexOf("汾河谣") < rows(list).indexOf("古城往事")));

        // a keyword and the enter key: only the category's matches stay
        EditText input = (EditText) activity.findViewById(R.id.search_input);
        // Only a key-down enter is dispatched; with the keyword 城, 城墙下的夏天 must stay and 推光漆, which
        // lacks it, must drop out.
        input.setText("城");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(await(() -> rows(list).contains("城墙下的夏天") && !rows(list).contains("推光漆")));
    }
}
