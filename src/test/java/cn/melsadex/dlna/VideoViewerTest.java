package cn.melsadex.dlna;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoViewerTest {

    @Test
    public void playsFromTheGivenEntryAndStepsThroughTheList() {
        ArrayList<PlayEntry> entries = new ArrayList<>();
        entries.add(new PlayEntry("First", "http://127.0.0.1:8200/1.mp4", "video/mp4"));
        entries.add(new PlayEntry("Second", "http://127.0.0.1:8200/2.mp4", "video/mp4"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewer.class)
                .putExtra(PlayEntry.EXTRA_ENTRY_LIST, entries)
                .putExtra(PlayEntry.EXTRA_POSITION, 1);
        ActivityController<VideoViewer> controller = Robolectric.buildActivity(VideoViewer.class, intent).setup();
        VideoViewer viewer = controller.get();
        TextView title = (TextView) viewer.findViewById(R.id.video_title);
        assertEquals("Second", title.getText().toString());

        // A seek shows the controls for a while; a pause keeps them up, dropping the queued hide.
        View controls = viewer.findViewById(R.id.video_controller);
        viewer.seek(10);
        assertEquals(View.VISIBLE, controls.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(View.GONE, controls.getVisibility());
        viewer.seek(20);
        viewer.setPaused(true);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(View.VISIBLE, controls.getVisibility());

        viewer.findViewById(R.id.control_prev).performClick();
        assertEquals("First", title.getText().toString());
        viewer.findViewById(R.id.control_next).performClick();
        viewer.findViewById(R.id.control_next).performClick();
        assertTrue(viewer.isFinishing());
        controller.destroy();
    }
}
