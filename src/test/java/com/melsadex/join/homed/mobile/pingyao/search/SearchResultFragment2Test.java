/*
 * Drives the search activity end to end against a local portal server started for each test, with
 * the app's configuration reloaded and a guest login done before any screen opens. The test covers
 * four steps in order: the ranking, the suggestion per keystroke, the switch to the result
 * fragment on Enter and the history saved for the next visit. Every check polls through
 * PortalStand.await because the screen fills in from asynchronous network answers.
 */
package com.melsadex.join.homed.mobile.pingyao.search;

import static com.melsadex.join.homed.mobile.pingyao.PortalStand.await;
import static com.melsadex.join.homed.mobile.pingyao.PortalStand.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.PortalStand;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.account.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.portal.PortalServer;

/** The search screen against the portal stand-in: ranking, suggestions per keystroke, results. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SearchResultFragment2Test {
    /**
     * Started fresh before each test and stopped after it, so no server state carries from one
     * test to the next.
     */
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalStand.start();
        // Runs only after PortalStand.start, so the configuration is read once the server is
        // already up.
        AppConfig.reload(RuntimeEnvironment.getApplication());
        // the start signs in as a guest before any screen searches
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).login(null);
        // The guest login finishes asynchronously; the setup waits until the "homed" preferences
        // record login as 0, with -1 returned while the key is still absent.
        assertTrue(await(() -> RuntimeEnvironment.getApplication().getSharedPreferences("homed", Context.MODE_PRIVATE).getInt("login", -1) == 0));
    }

    @After
    public void tearDown() throws Exception {
        PortalStand.stop(server);
    }

    @Test
    public void keywordSearchListsTheMatchingPrograms() throws Exception {
        final SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // the ranking shows the most watched films first
        assertTrue(await(() -> texts(activity).contains("古城往事")));
        EditText input = (EditText) activity.findViewById(R.id.search_text);
        input.setText("城");
        // Typing one character must both show a matching suggestion and remove the ranking
        // heading, so the two are checked together.
        assertTrue(await(() -> texts(activity).contains("城墙下的夏天") && !texts(activity).contains("排行榜")));
        // Only a key-down event is dispatched, and that alone submits the keyword.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Submitting swaps the fragment in fragment_holder for SearchResultFragment2; the results
        // must hold both matching titles and leave out the title that does not contain the
        // keyword.
        assertTrue(await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder) instanceof SearchResultFragment2
                && texts(activity).contains("古城往事")));
        assertTrue(texts(activity).contains("城墙下的夏天"));
        assertFalse(texts(activity).contains("镖局"));

        // the next search screen lists the keyword in its history
        final SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // A second activity built from scratch reads the stored history, so the keyword and the
        // clear-history label show without a new search.
        assertTrue(await(() -> texts(again).contains("城") && texts(again).contains(SearchInputFragment2.CLEAR_HISTORY_LABEL)));
    }
}
