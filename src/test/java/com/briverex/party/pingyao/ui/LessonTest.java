package com.briverex.party.pingyao.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.briverex.party.pingyao.PartyBackend;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.ui.activity.PartyLessonStudyActivity;
import com.briverex.party.pingyao.ui.fragment.brvah.PartyLessonFragment;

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
public class LessonTest {

    @Before
    public void setUp() throws Exception {
        PartyBackend.start();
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
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() > 0;
            }
        });
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PartyLessonStudyActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("101", opened.getStringExtra("serial_id"));
    }
}
