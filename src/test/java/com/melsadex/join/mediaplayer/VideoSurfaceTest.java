/*
 * Exercises VideoSurface on the system player backed by ShadowMediaPlayer, with sources registered
 * through media() so that they prepare with a known duration. Time moves only when the main looper
 * is idled or advanced, which lets the tests assert exact positions and completion. The provider
 * tests send commands to MediaPlayerProvider as query URIs whose last path segment names the
 * player call. Each answer is read from the first cell of the returned cursor, and onError is seen
 * through a content observer.
 */
package com.melsadex.join.mediaplayer;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoSurfaceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Registers a duration for the URI with ShadowMediaPlayer, so the system player can prepare
     * that source; the path itself is arbitrary.
     */
    private Uri media(String name, int durationMs) {
        Uri uri = Uri.parse("file:///sdcard/" + name);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return uri;
    }

    @Test
    public void playsLocalFileThroughSystemPlayer() {
        final VideoSurface video = new VideoSurface(context);
        final boolean[] completed = {false};
        // Selects the system MediaPlayer, the engine that ShadowMediaPlayer controls in these
        // tests.
        video.setUseSystemPlayer(true);
        video.setOnPreparedListener(new Player.OnPreparedListener() {
            @Override
            public void onPrepared(Player player) {
                // start is called from onPrepared because preparing finishes on a later
                // main-looper turn.
                video.start();
            }
        });
        video.setOnCompletionListener(new Player.OnCompletionListener() {
            @Override
            public void onCompletion(Player player) {
                completed[0] = true;
            }
        });
        video.setVideoURI(media("clip.mp4", 5000));
        // Running the queued work completes the prepare, which calls onPrepared and so start.
        shadowOf(getMainLooper()).idle();
        assertTrue(video.isPlaying());
        assertEquals(5000, video.getDuration());

        // Advances the shadow clock by 2000 ms, so the position should be close to 2000.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        video.pause();
        assertFalse(video.isPlaying());
        long paused = video.getCurrentPosition();
        // Allows ±100 ms around the 2000 ms that played.
        assertTrue(paused >= 1900 && paused <= 2100);

        video.seekTo(4000);
        video.start();
        // After a seek to 4000 in a 5000 ms clip, 1500 ms is more than the remaining 1000 ms, so
        // playback reaches the end and completion fires.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(completed[0]);
    }

    @Test
    public void startBeforePreparedWaitsAndBadSourceReportsError() {
        VideoSurface video = new VideoSurface(context);
        video.setUseSystemPlayer(true);
        // The start position is applied once the source is prepared, so the position checked later
        // is at least 3000.
        video.setStartPosition(3000);
        video.setVideoURI(media("movie.mp4", 10000));
        video.start();
        // A start issued before prepare has finished does not play at once; it is kept and carried
        // out after prepare.
        assertFalse(video.isPlaying());
        shadowOf(getMainLooper()).idle();
        assertTrue(video.isPlaying());
        assertTrue(video.getCurrentPosition() >= 3000);

        Uri bad = Uri.parse("http://127.0.0.1:1/missing.m3u8");
        // addException makes setting this data source throw, which the player reports as an error.
        ShadowMediaPlayer.addException(DataSource.toDataSource(context, bad), new IOException("unreachable"));
        final int[] errors = {0};
        video.setOnErrorListener(new Player.OnErrorListener() {
            @Override
            public boolean onError(Player player, int what, int extra) {
                errors[0]++;
                // Returning true marks the error as handled.
                return true;
            }
        });
        video.setVideoURI(bad);
        shadowOf(getMainLooper()).idle();
        // Exactly one error call: a bad source must not be reported twice.
        assertEquals(1, errors[0]);
        assertFalse(video.isPlaying());
        // After the failed source the duration reads 0.
        assertEquals(0, video.getDuration());
    }

    @Test
    public void providerCommandsReachTheMatchingPlayerCalls() throws Exception {
        // Registers the provider under its authority; commands are then sent as query URIs to that
        // authority.
        MediaPlayerProvider provider = Robolectric.setupContentProvider(MediaPlayerProvider.class, MediaPlayerProvider.authority);
        String base = "content://" + MediaPlayerProvider.authority + "/";
        // the player factory's engine: a closed 8 s playlist
        File clip = File.createTempFile("provider", ".m3u8");
        // A closed one-segment playlist with EXTINF 8, so the engine reports 8 s, which comes back
        // as "8000" ms.
        Files.write(clip.toPath(), "#EXTM3U\n#EXTINF:8,\na.ts\n#EXT-X-ENDLIST\n".getBytes("UTF-8"));
        // The file URI is encoded, because it is sent as the path query parameter.
        provider.query(Uri.parse(base + "setDataSource?path=" + Uri.encode(Uri.fromFile(clip).toString())), null, null, null, null);
        // Polls at most 200 × 10 ms until the duration is no longer "0"; the main looper is idled
        // so that prepare callbacks posted there can run.
        for (int i = 0; i < 200 && "0".equals(value(provider.query(Uri.parse(base + "getDuration"), null, null, null, null))); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        provider.query(Uri.parse(base + "start"), null, null, null, null);
        assertEquals("true", value(provider.query(Uri.parse(base + "isPlaying"), null, null, null, null)));
        assertEquals("8000", value(provider.query(Uri.parse(base + "getDuration"), null, null, null, null)));
        provider.query(Uri.parse(base + "pause"), null, null, null, null);
        assertEquals("false", value(provider.query(Uri.parse(base + "isPlaying"), null, null, null, null)));
        provider.query(Uri.parse(base + "start"), null, null, null, null);
        // Stop comes after a fresh start, so it is tested from the playing state.
        provider.query(Uri.parse(base + "stop"), null, null, null, null);
        assertEquals("false", value(provider.query(Uri.parse(base + "isPlaying"), null, null, null, null)));
        provider.query(Uri.parse(base + "release"), null, null, null, null);
        // After release the provider answers getDuration with "0".
        assertEquals("0", value(provider.query(Uri.parse(base + "getDuration"), null, null, null, null)));
    }

    @Test
    public void providerReportsASourceItCannotOpen() throws Exception {
        MediaPlayerProvider provider = Robolectric.setupContentProvider(MediaPlayerProvider.class, MediaPlayerProvider.authority);
        Uri bad = Uri.parse("http://127.0.0.1:1/missing.m3u8");
        ShadowMediaPlayer.addException(DataSource.toDataSource(context, bad), new IOException("unreachable"));
        final List<String> told = new ArrayList<>();
        // Watches the authority and its descendants; the provider's event arrives as a URI whose
        // last segment names the callback.
        context.getContentResolver().registerContentObserver(Uri.parse("content://" + MediaPlayerProvider.authority), true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                told.add(uri.getLastPathSegment());
            }
        });
        // the system player, the engine left where the others are off
        PlayerFactory.useExoPlayer = false;
        try {
            provider.query(Uri.parse("content://" + MediaPlayerProvider.authority + "/setDataSource?path=" + Uri.encode(bad.toString())), null, null, null, null);
        } finally {
            PlayerFactory.useExoPlayer = true;
        }
        // Delivers the observer notification, which reaches onChange through the main looper.
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("onError"), told);
    }

    /**
     * Each provider answer is a cursor whose first column of the first row holds the value as a
     * string.
     */
    private static String value(Cursor c) {
        c.moveToFirst();
        return c.getString(0);
    }
}
