/*
 * Checks that a media-button broadcast toggles MusicPlayerManager's mode between 1 and 2 on a
 * short press and leaves it unchanged on a long one. The singleton's mode and state are captured
 * when the test instance is built and restored in tearDown, because the manager outlives each
 * test.
 */
package com.melsadex.join.mobile.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.melsadex.join.homed.mobile.pingyao.music.MusicPlayerManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The headset's play/pause key toggles the music player on a short press only. */
@RunWith(RobolectricTestRunner.class)
public class MediaButtonEventReceiverTest {

    private final int mode = MusicPlayerManager.getInstance().getMode();
    private final int state = MusicPlayerManager.getInstance().getState();

    @After
    public void tearDown() {
        MusicPlayerManager.getInstance().setMode(mode);
        MusicPlayerManager.getInstance().setState(state);
    }

    private static void press(int keyCode, long heldMs) {
        // Only an ACTION_UP event is sent, with downTime 1000 and eventTime 1000 plus heldMs. The
        // held time the receiver can measure is therefore exactly heldMs: 200 and 300 toggle, 1500
        // does not.
        KeyEvent up = new KeyEvent(1000, 1000 + heldMs, KeyEvent.ACTION_UP, keyCode, 0);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, up));
        // Idling the main looper delivers the broadcast to its receiver before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shortPressTogglesLongPressDoesNot() {
        MusicPlayerManager.getInstance().setMode(1);
        press(KeyEvent.KEYCODE_HEADSETHOOK, 200);
        assertEquals(2, MusicPlayerManager.getInstance().getMode());
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 1500);
        assertEquals(2, MusicPlayerManager.getInstance().getMode());
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 300);
        assertEquals(1, MusicPlayerManager.getInstance().getMode());
    }
}
