/*
 * Tests MusicService with MusicPlayerManager's mode as the thing observed: it toggles between 1
 * and 2, and 2 follows a pause. The first test checks that MusicService.start sends an intent
 * resolving to the service and runs the service with that intent. It then toggles the mode twice
 * through the com.notification.app.pausemusic broadcast and checks the static running flag across
 * start and destroy. The second test takes the audio-focus listener the service registered on
 * creation and drives it through duck, gain and loss. The singleton's mode and state are saved at
 * construction and restored after each test.
 */
package com.melsadex.join.mobile.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Looper;

import com.melsadex.join.homed.mobile.pingyao.music.MusicPlayerManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The background music service: started by its action, paused and resumed from its notification's button. */
@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

    private final int mode = MusicPlayerManager.getInstance().getMode();
    private final int state = MusicPlayerManager.getInstance().getState();

    @After
    public void tearDown() {
        MusicPlayerManager.getInstance().setMode(mode);
        MusicPlayerManager.getInstance().setState(state);
    }

    @Test
    public void startsByItsActionAndTheNotificationButtonPausesAndResumes() {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing first makes the next started service the one sent by MusicService.start, not
        // one queued when the application started.
        shadowOf(app).clearStartedServices();
        MusicService.start(app);
        Intent started = shadowOf(app).getNextStartedService();
        // Resolving through the package manager checks that the manifest maps this intent to
        // MusicService, whether the intent names the class or only an action.
        ResolveInfo target = app.getPackageManager().resolveService(started, 0);
        assertEquals(MusicService.class.getName(), target.serviceInfo.name);

        // Robolectric only records startService, so the same intent is run through a
        // ServiceController; startCommand(0, 1) passes flags 0 and startId 1.
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class, started).create().startCommand(0, 1);
        assertTrue(MusicService.running);
        MusicPlayerManager.getInstance().setMode(1);
        app.sendBroadcast(new Intent("com.notification.app.pausemusic"));
        // Idling delivers the pause broadcast to its receiver before the mode is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, MusicPlayerManager.getInstance().getMode());
        app.sendBroadcast(new Intent("com.notification.app.pausemusic"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, MusicPlayerManager.getInstance().getMode());

        service.destroy();
        assertFalse(MusicService.running);
    }

    @Test
    public void anotherAppsFocusPausesAndDuckingIsUndoneOnGain() {
        Application app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);
        // The volume is set to 5 first so that the gain can be checked to bring it back after
        // ducking.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class).create();
        // The listener comes from the focus request made during create; no start command is needed
        // for it.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        MusicPlayerManager.getInstance().setMode(1);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // A second duck before any gain must not change what the gain restores: the volume must
        // still read 5 afterwards.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        // A permanent loss while mode is 1 pauses playback, giving mode 2.
        assertEquals(2, MusicPlayerManager.getInstance().getMode());
        service.destroy();
    }
}
