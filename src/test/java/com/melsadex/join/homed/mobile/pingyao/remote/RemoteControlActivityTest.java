/*
 * Tests the remote control screen after a sign-in that opens the push connection; every key,
 * gesture and play request is checked as a JSON command in server.push.commands. Tests cover a
 * single key, the digit and gesture pages, and a typed search whose result is played on the box.
 * They also cover recreation over search results, a self-closing permission tip while the app is
 * stopped, and hold-to-talk with and without the recording permission. The touch and find helpers
 * locate the talk area and search results on screen.
 */
package com.melsadex.join.homed.mobile.pingyao.remote;

import static com.melsadex.join.homed.mobile.pingyao.PortalStand.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.PortalStand;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.account.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.portal.PortalServer;

/** The remote control: a key pressed on the phone goes over the push connection to the home's set-top box. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h2000dp")
public class RemoteControlActivityTest {
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalStand.start();
        AppConfig.reload(RuntimeEnvironment.getApplication());
        SignIn.as("zhangwei", "111111");
        // signing in opens the push connection
        assertTrue(await(() -> server.push.isConnected("50010001")));
    }

    @After
    public void tearDown() throws Exception {
        PortalStand.stop(server);
    }

    @Test
    public void keyGoesToTheSetTopBox() throws Exception {
        RemoteControlActivity activity = Robolectric.buildActivity(RemoteControlActivity.class).setup().get();
        activity.findViewById(R.id.button_top).performClick();
        // commands collects each JSON string the box receives, in order.
        assertTrue(await(() -> !server.push.commands.isEmpty()));
        JsonObject command = new JsonParser().parse(server.push.commands.get(0)).getAsJsonObject();
        // A key press is sent as action type 10103 to device 20001, and the top button's keyvalue
        // is 1.
        assertEquals(10103, command.get("actiontype").getAsInt());
        assertEquals("20001", command.get("dstdeviceid").getAsString());
        assertEquals(1, command.get("keyvalue").getAsInt());
    }

    @Test
    public void digitAndGesturePagesSendTheirKeysToTheBox() throws Exception {
        RemoteControlActivity activity = Robolectric.buildActivity(RemoteControlActivity.class).setup().get();
        // After this first click the test presses digit5, and after the second click it uses
        // gesture_area. Idling the looper lets each switch finish before the next view is touched.
        activity.findViewById(R.id.name).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.findViewById(R.id.digit5).performClick();
        assertTrue(await(() -> server.push.commands.size() == 1));
        // The digit 5 key is sent with keyvalue 53.
        assertEquals(53, new JsonParser().parse(server.push.commands.get(0)).getAsJsonObject().get("keyvalue").getAsInt());

        activity.findViewById(R.id.name).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.view.View pad = activity.findViewById(R.id.gesture_area);
        // a swipe to the right
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 50, 0));
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_MOVE, 150, 52, 0));
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 40, android.view.MotionEvent.ACTION_UP, 300, 55, 0));
        assertTrue(await(() -> server.push.commands.size() == 2));
        JsonObject command = new JsonParser().parse(server.push.commands.get(1)).getAsJsonObject();
        assertEquals(10103, command.get("actiontype").getAsInt());
        assertEquals("20001", command.get("dstdeviceid").getAsString());
        // The swipe goes out as the same key action and target as a button press, with keyvalue 4.
        assertEquals(4, command.get("keyvalue").getAsInt());
    }

    @Test
    public void typedSearchPlaysTheChosenFilmOnTheBox() throws Exception {
        final RemoteControlActivity activity = Robolectric.buildActivity(RemoteControlActivity.class).setup().get();
        // Tapping the search field opens a popup, whose edit text is taken from the latest
        // PopupWindow. Enter submits the search.
        activity.findViewById(R.id.search_edit).performClick();
        android.widget.EditText edit = (android.widget.EditText) org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.edit);
        edit.setText("票号");
        edit.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        assertTrue(await(() -> PortalStand.texts(activity).contains("票号风云")));
        // The film's title view is found by its exact text, and its parent row is what takes the
        // click.
        android.view.View film = find(activity.getWindow().getDecorView(), "票号风云");
        ((android.view.View) film.getParent()).performClick();
        assertTrue(await(() -> !server.push.commands.isEmpty()));
        JsonObject command = new JsonParser().parse(server.push.commands.get(0)).getAsJsonObject();
        // Playing a search result sends action type 10102 with playstatus 2, and the first
        // parameter carries videoid 200103.
        assertEquals(10102, command.get("actiontype").getAsInt());
        assertEquals(2, command.get("playstatus").getAsInt());
        assertEquals(200103, command.getAsJsonArray("parameter").get(0).getAsJsonObject().get("videoid").getAsInt());
    }

    @Test
    public void aRotationOverSearchResultsOpensTheRemoteAgain() throws Exception {
        final org.robolectric.android.controller.ActivityController<RemoteControlActivity> screen =
                Robolectric.buildActivity(RemoteControlActivity.class).setup();
        screen.get().findViewById(R.id.search_edit).performClick();
        android.widget.EditText edit = (android.widget.EditText) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.edit);
        edit.setText("票号");
        edit.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        assertTrue(await(() -> PortalStand.texts(screen.get()).contains("票号风云")));
        // recreate destroys and rebuilds the activity while results are showing. The remote's top
        // button must exist again afterwards.
        screen.recreate();
        assertTrue(await(() -> screen.get().findViewById(R.id.button_top) != null));
    }

    @Test
    public void aSelfClosingTipClosesQuietlyAfterTheUserLeavesTheApp() throws Exception {
        final org.robolectric.android.controller.ActivityController<RemoteControlActivity> screen =
                Robolectric.buildActivity(RemoteControlActivity.class).setup();
        // without the recording permission a tip shows and closes itself after a second
        touch(screen.get(), android.view.MotionEvent.ACTION_DOWN);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(screen.get().getSupportFragmentManager().findFragmentByTag("autotipDialog") != null);
        // The activity is stopped with its state saved before the one second passes, so the tip's
        // self-close falls while the app is in the background.
        screen.pause().stop().saveInstanceState(new android.os.Bundle());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        screen.start().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After resuming, the tip must be gone and the activity still usable.
        assertEquals(null, screen.get().getSupportFragmentManager().findFragmentByTag("autotipDialog"));
    }

    /**
     * Depth-first search of the view tree that returns the first TextView whose text equals text
     * exactly, or null when none matches.
     */
    private static android.view.View find(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString()))
            return view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** A touch on the talk area at the bottom of the screen. */
    private static void touch(RemoteControlActivity activity, int action) {
        // The touch lands 5 px right of and below the top-left corner of search_text in window
        // coordinates. It is handed straight to the activity's onTouchEvent rather than dispatched
        // through the views.
        int[] at = new int[2];
        activity.findViewById(R.id.search_text).getLocationInWindow(at);
        activity.onTouchEvent(android.view.MotionEvent.obtain(0, 0, action, at[0] + 5, at[1] + 5, 0));
    }

    @Test
    public void holdToTalkNeedsTheRecordingPermissionAndListensWithIt() throws Exception {
        RemoteControlActivity activity = Robolectric.buildActivity(RemoteControlActivity.class).setup().get();
        touch(activity, android.view.MotionEvent.ACTION_DOWN);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("autotipDialog") != null);
        // Without the permission, the touch only shows the tip, and voiceinfo stays hidden.
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.voiceinfo).getVisibility());

        // with the permission the manifest asks for, holding listens and letting go stops
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        touch(activity, android.view.MotionEvent.ACTION_DOWN);
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.voiceinfo).getVisibility());
        // While the finger is held, the talk area reads 松开搜索.
        assertEquals("松开搜索", ((android.widget.TextView) activity.findViewById(R.id.search_text)).getText().toString());
        touch(activity, android.view.MotionEvent.ACTION_UP);
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.voiceinfo).getVisibility());
    }
}
