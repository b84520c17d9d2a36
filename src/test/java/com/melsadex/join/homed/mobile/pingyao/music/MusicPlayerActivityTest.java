package com.melsadex.join.homed.mobile.pingyao.music;

import static com.melsadex.join.homed.mobile.pingyao.PortalStand.await;
import static com.melsadex.join.homed.mobile.pingyao.PortalStand.textsOf;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import com.melsadex.join.homed.mobile.pingyao.PlaybackStand;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.widget.MP3player.MusicPlayObject;
import com.melsadex.join.mobile.service.MusicService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

import server.portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerActivityTest {
    private PortalServer server;
    private ServiceController<MusicService> service;

    @Before
    public void startServer() throws Exception {
        server = PlaybackStand.start();
        // the device decodes the two tracks
        for (String id : new String[] {"200501", "200502"})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "music/" + id + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(200000, 0));
    }

    @After
    public void stopServer() throws Exception {
        service.destroy();
        PlaybackStand.stop(server);
    }

    /** Starts the service and opens the player on one track of the two-track playlist, as a category list does. */
    private MusicPlayerActivity open(String musicId) {
        service = Robolectric.buildService(MusicService.class,
                new Intent("com.melsadex.join.mobile.service.MusicService")).create();
        // the player screen binds to the running service
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class), service.get().onBind(null));
        // as a category list opens it: the playlist first, then the player on one track
        MusicPlayerManager.getInstance().setPlaylist(Arrays.asList(
                new MusicPlayObject.MusicPlayItem("200502", "汾河水", null, 5),
                new MusicPlayObject.MusicPlayItem("200501", "平遥小调", null, 5)));
        return Robolectric.buildActivity(MusicPlayerActivity.class,
                new Intent().putExtra("musicid", musicId)).setup().get();
    }

    @Test
    public void playsAPlaylistWithLyricsAndGoesToTheNextTrack() throws Exception {
        final MusicPlayerActivity player = open("200502");
        final View root = player.getWindow().getDecorView();
        // the service opens the track (state 1001) and plays it (mode 1)
        assertTrue(await(() -> textsOf(root).contains("汾河水") && service.get().getDuration() == 200000
                && MusicPlayerManager.getInstance().getMode() == 1));

        // next: the second track plays, with its lyrics
        player.findViewById(R.id.music_next).performClick();
        assertTrue(await(() -> textsOf(root).contains("平遥小调") && "200501".equals(MusicPlayerManager.getInstance().getCurrentId())
                && service.get().getCurrentPosition() >= 0 && server.calls.toString().contains("lyric/200501.lrc?decode=1")));

        // the notification's pause button
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.notification.app.pausemusic"));
        assertTrue(await(() -> MusicPlayerManager.getInstance().getMode() == 2));
    }

    @Test
    public void goesBackATrackAndSeeksOnTheBar() throws Exception {
        final MusicPlayerActivity player = open("200502");
        final View root = player.getWindow().getDecorView();
        assertTrue(await(() -> textsOf(root).contains("汾河水") && MusicPlayerManager.getInstance().getMode() == 1));

        // previous from the first track: the list wraps round to the last
        player.findViewById(R.id.music_font).performClick();
        assertTrue(await(() -> textsOf(root).contains("平遥小调") && "200501".equals(MusicPlayerManager.getInstance().getCurrentId())
                && MusicPlayerManager.getInstance().getMode() == 1 && service.get().getDuration() == 200000));

        // the bar let go at the middle: the service plays on from 100 s
        SeekBar bar = (SeekBar) player.findViewById(R.id.music_seek);
        bar.setProgress(500);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertTrue(await(() -> service.get().getCurrentPosition() >= 100000 && service.get().getCurrentPosition() < 110000));
    }
}
