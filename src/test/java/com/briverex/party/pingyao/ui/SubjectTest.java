/*
 * A Robolectric test of the topic screen against a started PartyBackend with a logged-in member.
 * SubjectActivity is built from a serial_id, its grid is awaited until at least three children are
 * laid out, and then the second program is tapped to check that it starts the serial video player
 * on the right video.
 */
package com.briverex.party.pingyao.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.briverex.party.pingyao.PartyBackend;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.ui.activity.SerialVideoPlayActivity;
import com.briverex.party.pingyao.ui.activity.SubjectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static com.briverex.party.pingyao.PartyBackend.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubjectTest {

    @Before
    public void setUp() throws Exception {
        PartyBackend.start();
        PartyBackend.loginMember();
    }

    /** A topic shows its name over the grid of its programs; a program opens in the video player. */
    @Test
    public void topicListsItsProgramsAndOneOpens() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectActivity.class).putExtra("serial_id", "101");
        final SubjectActivity activity = Robolectric.buildActivity(SubjectActivity.class, intent).setup().get();
        final RecyclerView grid = activity.findViewById(R.id.recyclerView);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // At least three rather than exactly three, since only child 1 is used below.
                return grid.getChildCount() >= 3;
            }
        });
        assertEquals("党章学习专题", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        // Child 1 holds a program tile; the grid's first child is not examined here.
        assertEquals("党章 第一章", ((TextView) grid.getChildAt(1).findViewById(R.id.subject_title)).getText().toString());
        grid.getChildAt(1).performClick();
        // The started intent is read from the application's shadow rather than the activity's.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SerialVideoPlayActivity.class.getName(), opened.getComponent().getClassName());
        // The tile passes its program to the player as the videoid extra, the same extra the
        // series tests use to open a given episode.
        assertEquals("8202", opened.getStringExtra("videoid"));
    }
}
