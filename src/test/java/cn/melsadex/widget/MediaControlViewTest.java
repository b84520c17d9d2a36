package cn.melsadex.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.melsadex.dlna.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaControlViewTest {

    @Test
    public void controlsHideAfterTimeoutButStayWhenShownWithoutOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.dlna_video_viewer, null).findViewById(R.id.video_controller);
        MediaControlView control = new MediaControlView(root, R.drawable.dlna_sl_play, R.drawable.dlna_sl_pause);
        control.setMediaPlayer(new VideoView(activity));

        control.show();
        assertEquals(View.VISIBLE, root.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(View.GONE, root.getVisibility());

        // Paused playback shows the controls with no timeout: the earlier 6 s hide must not fire.
        control.show();
        control.show(0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(View.VISIBLE, root.getVisibility());
    }
}
