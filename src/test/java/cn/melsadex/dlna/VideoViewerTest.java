package cn.melsadex.dlna;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        VideoViewer viewer = Robolectric.buildActivity(VideoViewer.class, intent).setup().get();
        TextView title = (TextView) viewer.findViewById(R.id.video_title);
        assertEquals("Second", title.getText().toString());

        viewer.findViewById(R.id.control_prev).performClick();
        assertEquals("First", title.getText().toString());
        viewer.findViewById(R.id.control_next).performClick();
        viewer.findViewById(R.id.control_next).performClick();
        assertTrue(viewer.isFinishing());
    }
}
