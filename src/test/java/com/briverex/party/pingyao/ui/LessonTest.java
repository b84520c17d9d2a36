/*
 * Tests party lessons against the seeded server after a member login. The lesson list opens a
 * study screen for serial 101. That screen counts lessons studied in full from the server's
 * studyRecords and unlocks lessons through each one's studyFlag. It also blocks seeking ahead in
 * an unstudied lesson, and posts a new study record when the member leaves or a lesson plays to
 * its end. Video progress follows the main looper's clock, so idling the looper is what moves
 * playback forward.
 */
package com.briverex.party.pingyao.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.briverex.party.pingyao.PartyBackend;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.SerialVideoAdapter;
import com.melsadex.join.mediaplayer.VideoSurface;
import com.briverex.party.pingyao.ui.activity.PartyLessonStudyActivity;
import com.briverex.party.pingyao.ui.fragment.brvah.PartyLessonFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.party.PartyServer;

import static android.os.Looper.getMainLooper;
import static com.briverex.party.pingyao.PartyBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LessonTest {

    private PartyServer server;

    @Before
    public void setUp() throws Exception {
        server = PartyBackend.start();
        PartyBackend.loginMember();
    }

    /** Micro lessons list the member's category; a tap opens the lesson's study screen. */
    @Test
    public void lessonsAreListedAndOneOpens() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final Fragment fragment = new PartyLessonFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Laid-out children are required too, since the first child is clicked next.
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() > 0;
            }
        });
        list.getChildAt(0).performClick();
        // Read from the application's shadow, which records activities started through any
        // context, including the fragment's.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PartyLessonStudyActivity.class.getName(), opened.getComponent().getClassName());
        // The serial id travels as a String extra, so it is read with getStringExtra and compared
        // with "101".
        assertEquals("101", opened.getStringExtra("serial_id"));
    }

    /**
     * The study screen counts the lessons the member has studied in full, unlocks those and the next
     * one only, and on back records how far the member got in the current lesson.
     */
    @Test
    public void studyUnlocksTheNextLessonAndRecordsProgressOnBack() throws Exception {
        // the first lesson studied in full twice counts once
        server.list("studyRecords").add(server.list("studyRecords").get(0).deepCopy());
        // With the seeded record copied, studyRecords holds two entries for the first lesson. The
        // count below still reads 1 of 3, so records are counted per lesson, not per entry.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PartyLessonStudyActivity.class)
                .putExtra("serial_id", "101").putExtra("subject_name", "党章学习").putExtra("course_type", 0);
        final PartyLessonStudyActivity activity = Robolectric.buildActivity(PartyLessonStudyActivity.class, intent).setup().get();
        final TextView info = activity.findViewById(R.id.course_info);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "共3节，已学1/3".equals(info.getText().toString());
            }
        });
        SerialVideoAdapter lessons = (SerialVideoAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter();
        // Subject 1 is the lesson after the studied one and is unlocked; subject 2 stays locked at
        // 0.
        assertEquals(1, lessons.getSubject(1).studyFlag);
        assertEquals(0, lessons.getSubject(2).studyFlag);

        // Leaving posts a progress record for the lesson that was playing. It is read right after
        // isFinishing turns true, with no separate wait on the record list.
        activity.onBackPressed();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // Index 2 comes after the two first-lesson records, so it is the one the back press added.
        // 8201 is the courseware of the lesson still playing.
        JsonObject record = server.list("studyRecords").get(2).getAsJsonObject();
        assertEquals("8201", record.get("coursewareCode").getAsString());
        assertEquals("11", record.get("partyUserId").getAsString());
    }

    /**
     * A lesson not yet studied can't be skipped ahead; watched to its end it unlocks the next one and
     * is recorded with its whole length, so it counts as studied.
     */
    @Test
    public void finishedLessonUnlocksTheNextAndCountsAsStudied() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PartyLessonStudyActivity.class)
                .putExtra("serial_id", "101").putExtra("subject_name", "党章学习").putExtra("course_type", 0);
        final PartyLessonStudyActivity activity = Robolectric.buildActivity(PartyLessonStudyActivity.class, intent).setup().get();
        final TextView info = activity.findViewById(R.id.course_info);
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        final VideoSurface video = activity.findViewById(R.id.videoSurface);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The first lesson starts playing on its own; its 600000 ms length tells it apart
                // from the second.
                return list.getChildCount() == 3 && video.isPlaying() && video.getDuration() == 600000;
            }
        });
        // Tapping the second lesson, which the seeded record unlocks, switches the video to a
        // source 660000 ms long.
        list.getChildAt(1).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return video.isPlaying() && video.getDuration() == 660000;
            }
        });
        SeekBar seek = activity.findViewById(R.id.play_progress);
        // The listener is taken from the shadow and driven by hand in the order a user drag
        // produces: start, move, stop.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seek);
        seek.setProgress(9000);
        drag.onStopTrackingTouch(seek);
        assertEquals("当前课程不能快进", ShadowToast.getTextOfLatestToast());
        // The refused seek leaves playback within its first 60000 ms.
        assertTrue(video.getCurrentPosition() < 60000);
        // 700 s of looper time passes the second lesson's 660 s, so it plays to its end without
        // waiting in real time.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(700));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the 2/3 count and a second record must appear. In this test the list
                // started with one seeded record.
                return "共3节，已学2/3".equals(info.getText().toString()) && server.list("studyRecords").size() == 2;
            }
        });
        SerialVideoAdapter lessons = (SerialVideoAdapter) list.getAdapter();
        assertEquals(1, lessons.getSubject(2).studyFlag);
        JsonObject record = server.list("studyRecords").get(1).getAsJsonObject();
        // 8202 is the courseware of the lesson just finished. Its recorded 661 against a 660000 ms
        // length shows the duration is stored in seconds and covers the whole lesson.
        assertEquals("8202", record.get("coursewareCode").getAsString());
        assertEquals("661", record.get("duration").getAsString());
    }
}
