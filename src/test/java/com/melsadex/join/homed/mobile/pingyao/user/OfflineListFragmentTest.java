/*
 * Starts a download from the movie player, then checks the offline cache list and the local player
 * against the playback stand's portal server. setUp initialises DownloadManager and PlayUrlLoader,
 * which the app would otherwise set up at startup. tearDown removes each task while looping over a
 * copy of the task list, so the removals do not disturb the loop and the shared manager is empty
 * for the next test. One test follows a film from online playback through a finished download to
 * its cached row and file. The other drives a horizontal swipe on an empty local file whose
 * duration is 0.
 */
package com.melsadex.join.homed.mobile.pingyao.user;

import static com.melsadex.join.homed.mobile.pingyao.PortalStand.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.melsadex.join.homed.mobile.pingyao.DownloadTask;
import com.melsadex.join.homed.mobile.pingyao.MyHomeActivity;
import com.melsadex.join.homed.mobile.pingyao.PlaybackStand;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.VideoView_Local;
import com.melsadex.join.homed.mobile.pingyao.VideoView_Movie;
import com.melsadex.join.homed.playback.DownloadManager;
import com.melsadex.join.homed.playback.PlayUrlLoader;
import com.melsadex.join.mediaplayer.VideoSurface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import server.portal.PortalServer;

/** The offline cache (MyHomeActivity 103): what the player downloaded, listed and played from its file. */
@RunWith(RobolectricTestRunner.class)
public class OfflineListFragmentTest {
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PlaybackStand.start();
        // what InitializeService sets up at the start
        DownloadManager.init(RuntimeEnvironment.getApplication());
        PlayUrlLoader.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        PlaybackStand.stop(server);
        for (DownloadTask task : new ArrayList<DownloadTask>(DownloadManager.getInstance().getTasks()))
            DownloadManager.getInstance().removeTask(task);
    }

    @Test
    public void listsTheCachedMovieAndOpensItsFile() throws Exception {
        VideoView_Movie movie = Robolectric.buildActivity(VideoView_Movie.class, new Intent()
                .putExtra("type", 2).putExtra("vodid", "200101")).setup().get();
        final VideoSurface online = (VideoSurface) movie.findViewById(R.id.videoview_video);
        assertTrue(await(() -> online.isPlaying()));
        // The download is requested only after the online stream is playing.
        movie.findViewById(R.id.video_download).performClick();
        // The list is opened only after the task for id 200101 exists and reaches state 2, because
        // the row count below is checked straight after setup, with no wait.
        assertTrue(await(() -> DownloadManager.getInstance().getTask(200101) != null
                && DownloadManager.getInstance().getTask(200101).state == 2));

        MyHomeActivity home = Robolectric.buildActivity(MyHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyHomeActivity.class).putExtra("type", 103)).setup().get();
        ListView list = (ListView) home.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(PlaybackStand.rows(list).contains("古城往事"));
        // Tapping the single cached row must start the local player rather than the online one.
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoView_Local.class.getName(), next.getComponent().getClassName());
        // The local player must get the same path the download task recorded.
        assertEquals(DownloadManager.getInstance().getTask(200101).filePath, next.getStringExtra("filePath"));
        // the cached file plays offline
        VideoView_Local local = Robolectric.buildActivity(VideoView_Local.class, next).setup().get();
        final VideoSurface offline = (VideoSurface) local.findViewById(R.id.videoview_video);
        assertTrue(await(() -> offline.isPlaying()));
        // 5400000 ms, i.e. 90 minutes, must be read from the cached file while playing offline.
        assertEquals(5400000, offline.getDuration());
    }

    /** A seek swipe on a file that gives no length (it plays as a live stream, duration 0). */
    @Test
    public void seekSwipeOnAFileOfNoLength() throws Exception {
        // An empty temporary file with an .m3u8 name; deleteOnExit removes it when the JVM exits.
        java.io.File file = java.io.File.createTempFile("movie", ".m3u8");
        file.deleteOnExit();
        VideoView_Local local = Robolectric.buildActivity(VideoView_Local.class, new Intent().putExtra("filePath", file.getPath())).setup().get();
        final VideoSurface surface = (VideoSurface) local.findViewById(R.id.videoview_video);
        assertTrue(await(() -> surface.isPlaying()));
        long t = android.os.SystemClock.uptimeMillis();
        // x takes the values 100, 300 and 500; the first event is ACTION_DOWN (0) and the later
        // ones are ACTION_MOVE (2), all at y 200, making a 400-pixel horizontal drag.
        for (int x = 100; x <= 500; x += 200)
            local.onTouchEvent(android.view.MotionEvent.obtain(t, t, x == 100 ? 0 : 2, x, 200, 0));
        // Action 1 is ACTION_UP, which ends the swipe at x 500; with a duration of 0, playback
        // must keep running afterwards.
        local.onTouchEvent(android.view.MotionEvent.obtain(t, t, 1, 500, 200, 0));
        assertEquals(0, surface.getDuration());
        assertTrue(surface.isPlaying());
    }
}
