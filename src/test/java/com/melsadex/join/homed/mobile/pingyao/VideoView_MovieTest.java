package com.melsadex.join.homed.mobile.pingyao;

import static com.melsadex.join.homed.mobile.pingyao.PlaybackStand.await;
import static com.melsadex.join.homed.mobile.pingyao.PlaybackStand.rows;
import static com.melsadex.join.homed.mobile.pingyao.PlaybackStand.texts;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.mediaplayer.VideoSurface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import server.portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class VideoView_MovieTest {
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
    public void playsAMovieFromItsPlayPointWithFavouriteAndComment() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoView_Movie.class)
                .putExtra("type", 2).putExtra("vodid", "200101");
        ActivityController<VideoView_Movie> controller = Robolectric.buildActivity(VideoView_Movie.class, intent).setup();
        final VideoView_Movie movie = controller.get();
        final VideoSurface video = (VideoSurface) movie.findViewById(R.id.videoview_video);
        assertTrue(await(() -> video.isPlaying()));
        assertTrue(texts(movie.getWindow().getDecorView()).contains("古城往事"));
        assertEquals(5400000, video.getDuration());
        // resumes at the play point the server kept (1260 s) and runs on the clock
        assertEquals(1260000, video.getCurrentPosition(), 1000);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1270000, video.getCurrentPosition(), 1000);

        movie.findViewById(R.id.video_favorite).performClick();
        assertTrue(await(() -> server.user("zhangwei").toString().contains("\"id\":\"200101\",\"name\"")));

        movie.findViewById(R.id.popview_comment).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.input)).setText("好看");
        popup.getContentView().findViewById(R.id.send).performClick();
        final AbsListView list = (AbsListView) movie.findViewById(R.id.listView);
        assertTrue(await(() -> rows(list).contains("好看")));

        controller.pause();
        // the play point reaches the server when the screen goes
        assertTrue(await(() -> server.calls.toString().contains("media/video/set_offtime?accesstoken=" + AppConfig.accessToken + "&videoid=200101&offtime=1270")));
    }
}
