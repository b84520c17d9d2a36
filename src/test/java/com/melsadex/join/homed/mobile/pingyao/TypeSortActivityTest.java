/*
 * Tests the all-categories screen TypeSortActivity, whose grid is built from the app's type list.
 * setUp starts a PortalServer, reloads AppConfig, logs in through LoginManager and waits until
 * MobileApplication's type list is loaded. One test drags the first tile onto the third and checks
 * that the order and the activities started by taps follow the move. The other finds the 雪亮在线 tile
 * by name and checks that tapping it starts nothing and shows a MessageDialog.
 */
package com.melsadex.join.homed.mobile.pingyao;

import static com.melsadex.join.homed.mobile.pingyao.PortalStand.await;
import static com.melsadex.join.homed.mobile.pingyao.PortalStand.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.mobile.pingyao.account.LoginManager;
import com.melsadex.join.homed.mobile.pingyao.media.ChannelTypeActivity;
import com.melsadex.join.homed.mobile.pingyao.media.ProgramActivity;
import com.melsadex.join.mobile.application.MobileApplication;

import org.askerov.dynamicgrid.DynamicGridView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.portal.PortalServer;

/** All categories (from the categories tab's last tile): the grid of the type tree, drag to reorder, a tap opens the type's programs. */
@RunWith(RobolectricTestRunner.class)
public class TypeSortActivityTest {
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalStand.start();
        AppConfig.reload(RuntimeEnvironment.getApplication());
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).login(null);
        // The grid is built from this type list, so the activity is only created once it is
        // loaded.
        assertTrue(await(() -> MobileApplication.instance.typeList != null));
    }

    @After
    public void tearDown() {
        // Cleared because the type data is set through a static method and would otherwise remain
        // for later tests.
        MobileApplication.setTypeData(null);
        server.stop();
    }

    @Test
    public void dragMovesTheTileAndTheTapFollowsIt() throws Exception {
        TypeSortActivity activity = Robolectric.buildActivity(TypeSortActivity.class).setup().get();
        // Before the drag, 直播 comes before 电影.
        assertTrue(texts(activity).indexOf("直播") < texts(activity).indexOf("电影"));
        DynamicGridView grid = (DynamicGridView) activity.findViewById(R.id.drag_grid_view);
        View first = grid.getChildAt(0);
        View third = grid.getChildAt(2);
        // The long click puts the grid into drag mode; it returns true when the drag has started.
        assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, first, 0, 0));
        long t = SystemClock.uptimeMillis();
        float x = third.getLeft() + third.getWidth() / 2f, y = third.getTop() + third.getHeight() / 2f;
        // Move then release at the centre of the third tile, both with the same timestamps, stand
        // in for the drag gesture.
        grid.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        grid.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // 直播 now stands third: the first tile is 电影
        assertTrue(texts(activity).indexOf("电视剧") < texts(activity).indexOf("直播"));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProgramActivity.class.getName(), next.getComponent().getClassName());
        // The first tile now opens the programme list with label 102.
        assertEquals(102, next.getIntExtra("label", 0));
        // Position 2 now holds the moved 直播 tile, which opens the channel-type screen instead.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals(ChannelTypeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The monitor column is for signed-in users: a guest is asked to sign in and nothing opens. */
    @Test
    public void guestIsAskedToSignInForTheMonitorColumn() throws Exception {
        TypeSortActivity activity = Robolectric.buildActivity(TypeSortActivity.class).setup().get();
        DynamicGridView grid = (DynamicGridView) activity.findViewById(R.id.drag_grid_view);
        // Finds the tile by its type's name; the last match wins and -1 means none.
        int position = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if ("雪亮在线".equals(((TypeListObject.TypeChildren) grid.getAdapter().getItem(i)).getName()))
                position = i;
        assertTrue(position >= 0);
        // A null view is passed, since only the position is needed to pick the tile.
        grid.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing was started, and the sign-in request is shown as a dialog tagged
        // "MessageDialog".
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("MessageDialog") != null);
    }
}
