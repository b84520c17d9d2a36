package com.melsadex.join.homed.mobile.pingyao;

import static com.melsadex.join.homed.mobile.pingyao.PortalStand.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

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

@RunWith(RobolectricTestRunner.class)
public class VideoView_LocalTest {
    private PortalServer server;

    @Before
    public void startServer() throws Exception {
        server = PlaybackStand.start();
        // what InitializeService sets up at the start
        DownloadManager.init(RuntimeEnvironment.getApplication());
        PlayUrlLoader.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() throws Exception {
        PlaybackStand.stop(server);
        for (DownloadTask task : new ArrayList<DownloadTask>(DownloadManager.getInstance().getTasks()))
            DownloadManager.getInstance().removeTask(task);
    }

    @Test
    public void cachesAMovieFromThePlayerAndPlaysItOffline() throws Exception {
        VideoView_Movie movie = Robolectric.buildActivity(VideoView_Movie.class, new Intent()
                .putExtra("type", 2).putExtra("vodid", "200101")).setup().get();
        final VideoSurface online = (VideoSurface) movie.findViewById(R.id.videoview_video);
        assertTrue(await(() -> online.isPlaying()));
        movie.findViewById(R.id.video_download).performClick();
        assertTrue(await(() -> DownloadManager.getInstance().getTask(200101) != null
                && DownloadManager.getInstance().getTask(200101).state == 2));
        DownloadTask task = DownloadManager.getInstance().getTask(200101);

        // as the offline list opens a finished task
        VideoView_Local local = Robolectric.buildActivity(VideoView_Local.class, new Intent()
                .putExtra("filePath", task.filePath).putExtra("content", task.content)
                .putExtra("type", task.type).putExtra("video_id", task.programId)).setup().get();
        final VideoSurface offline = (VideoSurface) local.findViewById(R.id.videoview_video);
        assertTrue(await(() -> offline.isPlaying()));
        assertEquals(5400000, offline.getDuration());
    }
}
