/*
 * Tests the "mine" tab for a teacher account: the name and number shown, the choose-baby entry,
 * changing the avatar through an image-pick result, the about page, and logging out. setUp starts
 * the KindergartenServer through KgBackend, logs in as a teacher, builds MainActivity, switches to
 * tab 3, finds the FragmentMine, and fills its menu list so rows exist. The server's data() and
 * calls() let the tests check what reached the backend.
 */
package com.dalrero.kindergarten.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrero.kindergarten.KgBackend;
import com.dalrero.kindergarten.R;
import com.dalrero.kindergarten.config.AppConfig;
import com.dalrero.kindergarten.ui.activity.AboutActivity;
import com.dalrero.kindergarten.ui.activity.ChooseBabyActivity;
import com.dalrero.kindergarten.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import server.kindergarten.KindergartenServer;

import static com.dalrero.kindergarten.KgBackend.await;
import static com.dalrero.kindergarten.KgBackend.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentMineTest {
    @After
    public void settle() throws Exception {
        // Runs after every test, passed or failed, as JUnit does with @After.
        KgBackend.settle();
    }

    private KindergartenServer server;
    private MainActivity main;
    private FragmentMine mine;
    private ListView menu;

    @Before
    public void setUp() throws Exception {
        server = KgBackend.start();
        KgBackend.login("teacher1", "123456", "teacher");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // show(3) selects the fourth tab. The loop keeps the last FragmentMine it finds; if there
        // is none, mine stays null and the next line throws.
        main.show(3);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentMine) {
                mine = (FragmentMine) f;
            }
        }
        menu = mine.getView().findViewById(R.id.listview_mine_menu);
        // A ListView has no child rows until it is laid out. populateItems creates them, so
        // getChildAt below returns real rows.
        shadowOf(menu).populateItems();
    }

    @Test
    public void showsTeacherAndChangesAvatar() throws Exception {
        assertEquals("李老师", ((TextView) mine.getView().findViewById(R.id.account_name)).getText().toString());
        assertEquals("13800000002", ((TextView) mine.getView().findViewById(R.id.account_num)).getText().toString());
        // Clears the queue so the next check sees only the intent started by the choose-baby
        // click.
        shadowOf(main).clearNextStartedActivities();
        mine.getView().findViewById(R.id.choose_baby_layout).performClick();
        assertEquals(ChooseBabyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        mine.getView().findViewById(R.id.mine_top).performClick();
        // When a support fragment starts an activity for a result, FragmentActivity puts the
        // fragment's index in the upper 16 bits of requestCode. Masking with 0xffff recovers the
        // fragment's own code, 1.
        assertEquals(1, shadowOf(main).getNextStartedActivityForResult().requestCode & 0xffff);
        // A small file in the app's cache dir serves as the picked picture. Only its name shows up
        // in the assertion.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(new byte[]{9, 8, 7});
        out.close();
        // Delivers the pick result straight to the fragment, with the same request code 1 and the
        // file's URI.
        mine.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "修改成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Users entry 1 is the account logged in here. Its pictureUrl must look like
        // "upload/abc123_me.jpg": word characters, an underscore, then the uploaded file's name.
        assertTrue(server.data().getAsJsonArray("users").get(1).getAsJsonObject().get("pictureUrl").getAsString().matches("upload/\\w+_me\\.jpg"));
    }

    @Test
    public void menuOpensAboutAndLogsOut() throws Exception {
        // Row 1 opens the about page; row 3, clicked below, logs out.
        menu.getChildAt(1).performClick();
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertTrue(((TextView) aboutActivity.findViewById(R.id.content)).getText().toString().contains("幼儿园"));

        final String token = AppConfig.token;
        menu.getChildAt(3).performClick();
        // Logging out finishes asynchronously. Visibility of the logged-out layout is the sign
        // that the fragment has processed the reply.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mine.getView().findViewById(R.id.layout_unlogin).getVisibility() == View.VISIBLE;
            }
        });
        // After logout the stored flag must be false, the success toast shown, and the server's
        // logout endpoint called.
        assertFalse((Boolean) prefs().get("is_login", false));
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.calls().contains("sysUserController/terminalLogout"));
    }
}
