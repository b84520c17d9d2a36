/*
 * Tests CommentPopupWindow2 against a PortalServer. setUp reloads AppConfig, logs in, waits until
 * the server accepts the access token, and builds MyHomeActivity as the host. write() opens a
 * popup for content "200801", shows it at the bottom of the window, types the text and presses
 * send. A non-blank comment must be trimmed, reach server.comments(), close the popup and run the
 * reload callback once. A blank one must raise a tip dialog and send nothing.
 */
package com.melsadex.join.homed.mobile.pingyao;

import static com.melsadex.join.homed.mobile.pingyao.PortalStand.await;
import static com.melsadex.join.homed.mobile.pingyao.PortalStand.textsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.account.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import server.portal.PortalServer;

/** Writing a comment (the news reader's and film player's comment box): sent to the server, the page reloads; an empty one is refused. */
@RunWith(RobolectricTestRunner.class)
public class CommentPopupWindow2Test {
    private PortalServer server;
    private MyHomeActivity activity;
    /**
     * JUnit creates a new instance for each test, so this counter starts at 0 every time. The
     * popup's callback increments it.
     */
    private final AtomicInteger reloads = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        server = PortalStand.start();
        AppConfig.reload(RuntimeEnvironment.getApplication());
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).login(null);
        // The login completes asynchronously. Waiting here means every later request carries a
        // token the server accepts.
        assertTrue(await(() -> server.tokenValid(AppConfig.accessToken)));
        activity = Robolectric.buildActivity(MyHomeActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private CommentPopupWindow2 write(String commentId, String text) {
        // Both tests pass null as commentId, with reloads::incrementAndGet as the callback.
        CommentPopupWindow2 popup = new CommentPopupWindow2(activity, "200801", commentId, reloads::incrementAndGet);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        ((EditText) popup.getContentView().findViewById(R.id.input)).setText(text);
        popup.getContentView().findViewById(R.id.send).performClick();
        return popup;
    }

    @Test
    public void commentIsSentAndThePageReloads() throws Exception {
        // The surrounding spaces must be trimmed before sending. The server should receive the
        // text without them.
        final CommentPopupWindow2 popup = write(null, "  灯会哪天开始？ ");
        assertTrue(await(() -> reloads.get() == 1));
        assertFalse(popup.isShowing());
        // The last comment the server recorded is the one this test sent.
        JsonObject sent = server.comments().get(server.comments().size() - 1).getAsJsonObject();
        assertEquals("灯会哪天开始？", sent.get("comment").getAsString());
        assertEquals("200801", sent.get("id").getAsString());
    }

    @Test
    public void emptyCommentIsRefused() throws Exception {
        CommentPopupWindow2 popup = write(null, "   ");
        // Idling runs the fragment commit that shows the tip dialog, so findFragmentByTag can find
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment tip = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tipDialog");
        assertTrue(textsOf(tip.getDialog().getWindow().getDecorView()).contains("评论内容不能为空!"));
        assertTrue(popup.isShowing());
        // No request path starting with "score/comment" may have been made.
        assertFalse(server.calls.stream().anyMatch(c -> c.startsWith("score/comment")));
    }
}
