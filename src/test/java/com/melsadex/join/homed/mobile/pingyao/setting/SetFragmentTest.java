/*
 * Exercises the settings page, MyHomeActivity opened with type 110, against the local portal
 * server with a user signed in before each test. openRow finds a settings row by its text, clicks
 * it and builds ChangeInfoActivity from the intent the click started. The tests then check the
 * pages those rows open: feedback reaching the server, the agreement and help texts, and the
 * developer options behind a password that lead on to the domain page. A separate test checks that
 * the settings page survives being recreated.
 */
package com.melsadex.join.homed.mobile.pingyao.setting;

import static com.melsadex.join.homed.mobile.pingyao.PortalStand.await;
import static com.melsadex.join.homed.mobile.pingyao.PortalStand.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.MyHomeActivity;
import com.melsadex.join.homed.mobile.pingyao.PortalStand;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.account.ChangeInfoActivity;
import com.melsadex.join.homed.mobile.pingyao.account.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.portal.PortalServer;

/** The settings page (MyHomeActivity 110) and the pages its rows open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SetFragmentTest {
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalStand.start();
        AppConfig.reload(RuntimeEnvironment.getApplication());
        // The sign-in happens after the server is up and the configuration reloaded.
        SignIn.as("zhangwei", "111111");
    }

    @After
    public void tearDown() throws Exception {
        PortalStand.stop(server);
    }

    /** Taps the settings row with this title and opens the page it starts. */
    private static ChangeInfoActivity openRow(String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyHomeActivity.class).putExtra("type", 110);
        MyHomeActivity home = Robolectric.buildActivity(MyHomeActivity.class, intent).setup().get();
        ListView list = (ListView) home.findViewById(R.id.set_list);
        // Only rows the ListView has laid out are its children, which is why the class runs on a
        // very tall screen; a title below the last laid-out row would never be clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (PortalStand.textsOf(row).contains(title)) {
                row.performClick();
                // Stops at the first match so exactly one activity start is queued.
                break;
            }
        }
        // If no row matched, nothing was started and this is null.
        Intent next = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(ChangeInfoActivity.class, next).setup().get();
    }

    @Test
    public void settingsPageComesBackAfterARotation() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyHomeActivity.class).putExtra("type", 110);
        // recreate destroys the activity and builds a new one from its saved state, as a rotation
        // does; the feedback row must still be listed afterwards.
        MyHomeActivity home = Robolectric.buildActivity(MyHomeActivity.class, intent).setup().recreate().get();
        assertTrue(texts(home).contains("意见反馈"));
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        ChangeInfoActivity page = openRow("意见反馈");
        ((EditText) page.findViewById(R.id.input_feedback)).setText("直播偶尔卡顿");
        page.findViewById(R.id.submit).performClick();
        // The feedback goes out asynchronously, so the test polls the feedback the server has
        // recorded.
        assertTrue(await(() -> server.feedback().contains("直播偶尔卡顿")));
    }

    @Test
    public void agreementAndHelpShowTheirTexts() {
        // The agreement page shows its title followed by a newline at the start of one text view;
        // the help page shows the help_use_text string unchanged.
        assertTrue(texts(openRow("服务协议及隐私条款")).stream().anyMatch(t -> t.startsWith("服务协议及隐私条款\n")));
        assertTrue(texts(openRow("使用帮助")).contains(RuntimeEnvironment.getApplication().getString(R.string.help_use_text)));
    }

    @Test
    public void developerOptionsOpenOnlyWithThePasswordAndLeadToTheDomain() {
        ChangeInfoActivity page = openRow("开发人员选项");
        View options = page.findViewById(R.id.set_list);
        ((EditText) page.findViewById(R.id.input_pwd)).setText("123456");
        page.findViewById(R.id.check_pwd).performClick();
        // A wrong password leaves the options list hidden.
        assertEquals(View.GONE, options.getVisibility());
        ((EditText) page.findViewById(R.id.input_pwd)).setText("214365");
        page.findViewById(R.id.check_pwd).performClick();
        assertEquals(View.VISIBLE, options.getVisibility());
        // Idling lets the now visible list lay out its rows; without it the list has no children
        // to search.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView list = (ListView) options;
        for (int i = 0; i < list.getChildCount(); i++)
            if (PortalStand.textsOf(list.getChildAt(i)).contains("设置域名"))
                list.getChildAt(i).performClick();
        // The domain row starts ChangeInfoActivity with type 10, the page that
        // DomainSetFragmentTest covers.
        assertEquals(10, shadowOf(page).getNextStartedActivity().getIntExtra("type", 0));
    }
}
