/*
 * Checks the stills grid. MyHomeActivity is opened with type 107 and a "datas" bundle whose "urls"
 * list holds three image URLs, one grid cell per URL. Tapping a cell shows a popup window as the
 * viewer.
 */
package com.melsadex.join.homed.mobile.pingyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** Posters and stills (from the film player's stills row, MyHomeActivity type 107): a grid of the frames; one tapped opens the viewer. */
@RunWith(RobolectricTestRunner.class)
public class PosterFragmentTest {

    @Test
    public void gridOfStillsOpensTheViewer() {
        Bundle datas = new Bundle();
        // Three URLs, so the adapter count below is 3.
        datas.putStringArrayList("urls", new ArrayList<String>(Arrays.asList(
                "http://127.0.0.1:1/img/f1.jpg", "http://127.0.0.1:1/img/f2.jpg", "http://127.0.0.1:1/img/f3.jpg")));
        MyHomeActivity activity = Robolectric.buildActivity(MyHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyHomeActivity.class).putExtra("type", 107).putExtra("datas", datas)).setup().get();
        assertEquals("海报和剧照(60)", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        assertEquals(3, grid.getAdapter().getCount());
        // getChildAt needs the grid laid out, which setup does; index 1 is the second cell.
        grid.getChildAt(1).performClick();
        // The viewer is taken to be the latest popup window the application's shadow saw.
        PopupWindow viewer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(viewer.isShowing());
    }
}
