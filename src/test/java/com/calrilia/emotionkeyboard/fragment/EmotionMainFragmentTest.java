/*
 * A Robolectric test of the emotion panel as a live room uses it: the fragment takes its options
 * from a Bundle, gets a listener, and is added to a bare FragmentActivity. A click on the emotion
 * icon shows the grid, a grid item goes into the edit bar at the cursor, and sending both fires
 * the listener and resets the bar.
 */
package com.calrilia.emotionkeyboard.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.calrilia.emotionkeyboard.b.c;
import com.melsadex.join.mobile.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EmotionMainFragmentTest {

    @Test
    public void tappedEmotionGoesIntoTheBarAndSendingHidesThePanel() {
        // Added as the live rooms add it: bound to its edit bar, bar shown, for one room.
        FragmentActivity room = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putBoolean("bind_to_edittext", true);
        // The hide flag is false so the bar's edit text and send button are there for the test to
        // use.
        bundle.putBoolean("hide bar's editText and btn", false);
        bundle.putString("roomid", "1001");
        EmotionMainFragment panel = EmotionMainFragment.a(EmotionMainFragment.class, bundle);
        // A one-element array lets the anonymous listener set a flag, since it can only capture
        // final locals.
        final boolean[] hidden = {false};
        panel.a(new c.a_2() {
            @Override
            public void a() {
                hidden[0] = true;
            }
        });
        room.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();

        View view = panel.getView();
        GridView grid = (GridView) view.findViewById(R.id.emotion_grid);
        view.findViewById(R.id.iv_emotion).performClick();
        // Idling runs the posted work that shows the grid before its visibility is checked.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, grid.getVisibility());
        EditText input = (EditText) view.findViewById(R.id.et_emotion_bar_input);
        input.setText("好");
        // The cursor sits after 好, so the emotion is expected after it, not before.
        input.setSelection(1);
        // The first item is read from the adapter rather than written out, so the test does not
        // depend on the emotion set.
        String emotion = (String) grid.getAdapter().getItem(0);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals("好" + emotion, input.getText().toString());

        view.findViewById(R.id.bar_btn_send).performClick();
        // Sending invokes the listener, clears the input and hides the grid again.
        assertTrue(hidden[0]);
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, grid.getVisibility());
    }
}
