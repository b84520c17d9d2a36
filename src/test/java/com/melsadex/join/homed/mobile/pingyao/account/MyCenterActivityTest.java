/*
 * Exercises MyCenterActivity for zhangwei, who is signed in through SignIn.as before each test,
 * against a PortalServer started per test. The row helper finds a list row by its title, and it
 * returns null until the row is laid out, so tests poll for it. Each row's click is followed into
 * the screen it opens: ChangeInfoActivity for the nickname, password and theme, the date picker
 * for the birthday, the gallery and crop intents for the avatar, and a confirmation dialog for
 * logout. Results are checked on the server's copy of the user and on AppConfig.
 */
package com.melsadex.join.homed.mobile.pingyao.account;

import static com.melsadex.join.homed.mobile.pingyao.PortalStand.await;
import static com.melsadex.join.homed.mobile.pingyao.PortalStand.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.PortalStand;
import com.melsadex.join.homed.mobile.pingyao.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.portal.PortalServer;

/** The profile screen of a signed-in user, and the nickname change it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MyCenterActivityTest {
    /**
     * The server for the current test; each test's assertions read its copy of the user.
     */
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalStand.start();
        AppConfig.reload(RuntimeEnvironment.getApplication());
        // Signs in once here, so each test opens the screen as a signed-in user.
        SignIn.as("zhangwei", "111111");
    }

    @After
    public void tearDown() throws Exception {
        PortalStand.stop(server);
    }

    /** The row whose title is the given text. */
    private static View row(MyCenterActivity activity, String title) {
        // The 2000dp-tall screen lets the list lay out every row as a child; rows not laid out
        // would not be found.
        ListView list = (ListView) activity.findViewById(R.id.mycenter_list);
        for (int i = 0; i < list.getChildCount(); i++)
            if (PortalStand.textsOf(list.getChildAt(i)).contains(title))
                return list.getChildAt(i);
        // Null also covers rows that are not yet loaded, which is why callers check for it inside
        // await.
        return null;
    }

    @Test
    public void nicknameRowOpensTheChangeAndTheServerKeepsIt() throws Exception {
        final MyCenterActivity activity = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
        // The nickname showing marks the user data as loaded.
        assertTrue(await(() -> texts(activity).contains("张伟")));
        row(activity, "昵称").findViewById(R.id.click_region).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // type 0 asks ChangeInfoActivity for its nickname form.
        assertEquals(0, next.getIntExtra("type", -1));

        final ChangeInfoActivity change = Robolectric.buildActivity(ChangeInfoActivity.class, next).setup().get();
        ((EditText) change.findViewById(R.id.input_nickname)).setText("老张");
        change.findViewById(R.id.ok).performClick();
        // The screen finishes once the server has accepted the change.
        assertTrue(await(() -> change.isFinishing()));
        assertEquals("老张", server.user("zhangwei").get("nick_name").getAsString());
    }

    @Test
    public void headerShowsTheChosenNameAndAnUnsetBirthdayOpensThePickerAt1970() throws Exception {
        // With showname set to 1 the header shows the account name, "zhangwei", instead of the
        // nickname.
        server.user("zhangwei").addProperty("showname", 1);
        final MyCenterActivity activity = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.mycenter_list);
        assertTrue(await(() -> "zhangwei".equals(((TextView) list.getChildAt(0).findViewById(R.id.mycenter_username)).getText().toString())));
        row(activity, "生日").findViewById(R.id.click_region).performClick();
        // The user has no birthday, so the picker opens on 1970.
        assertEquals(1970, ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getYear());
    }

    @Test
    public void packageRowShowsTheNameOfTheUsersRank() throws Exception {
        final MyCenterActivity gold = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
        assertTrue(await(() -> row(gold, "我的套餐") != null && PortalStand.textsOf(row(gold, "我的套餐")).contains("黄金会员")));
        server.user("zhangwei").addProperty("rank_id", 2);
        final MyCenterActivity plain = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
        assertTrue(await(() -> row(plain, "我的套餐") != null && PortalStand.textsOf(row(plain, "我的套餐")).contains("普通用户")));
    }

    @Test
    public void passwordRowChangesThePassword() throws Exception {
        final MyCenterActivity activity = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
        // The listener appears only after the data has loaded, so the test waits for it before
        // clicking.
        assertTrue(await(() -> row(activity, "修改密码") != null && row(activity, "修改密码").findViewById(R.id.click_region).hasOnClickListeners()));
        row(activity, "修改密码").findViewById(R.id.click_region).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();

        final ChangeInfoActivity change = Robolectric.buildActivity(ChangeInfoActivity.class, next).setup().get();
        ((EditText) change.findViewById(R.id.old_password)).setText("111111");
        ((EditText) change.findViewById(R.id.new_password)).setText("654321");
        ((EditText) change.findViewById(R.id.new_password_again)).setText("654321");
        change.findViewById(R.id.login_or_next).performClick();
        assertTrue(await(() -> change.isFinishing()));
        // The exact string the server now holds as pwd for the new password.
        assertEquals("c33367701511b4f6020ec61ded352059", server.user("zhangwei").get("pwd").getAsString());
    }

    @Test
    public void skinRowSavesTheChosenThemeOnTheServer() throws Exception {
        final MyCenterActivity activity = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
        assertTrue(await(() -> row(activity, "手机换肤") != null && row(activity, "手机换肤").findViewById(R.id.click_region).hasOnClickListeners()));
        row(activity, "手机换肤").findViewById(R.id.click_region).performClick();
        final ChangeInfoActivity change = Robolectric.buildActivity(ChangeInfoActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) change.findViewById(R.id.theme_viewpager);
        // Page index 3, the fourth theme.
        pager.setCurrentItem(3);
        // Lets the pager settle so page 3's views are attached before the lookup by tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((View) pager.findViewWithTag(3).getParent()).findViewById(R.id.color).performClick();
        // title_right saves the choice.
        change.findViewById(R.id.title_right).performClick();
        // the server numbers the themes from 1
        assertTrue(await(() -> server.user("zhangwei").has("colorid") && server.user("zhangwei").get("colorid").getAsInt() == 4));
        // The app keeps the page index, 3, while the server holds 4.
        assertEquals(3, AppConfig.currentTheme);
        assertTrue(change.isFinishing());
    }

    @Test
    public void avatarPickedAndCroppedIsUploadedAndBecomesTheIcon() throws Exception {
        final MyCenterActivity activity = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
        assertTrue(await(() -> texts(activity).contains("张伟")));
        ListView list = (ListView) activity.findViewById(R.id.mycenter_list);
        // The icon in the header row opens a popup with the picture sources.
        list.getChildAt(0).findViewById(R.id.mycenter_icon).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.picture_gallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the gallery pick with a content URI, as a gallery would.
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // the crop app writes its square picture where the screen asked
        java.io.File out = new java.io.File(activity.getExternalCacheDir(), ((android.net.Uri) crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        java.io.FileOutputStream file = new java.io.FileOutputStream(out);
        // A 250×250 JPEG at quality 90 stands for the cropped picture.
        android.graphics.Bitmap.createBitmap(250, 250, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, file);
        file.close();
        // An empty OK result; the screen reads the file it named.
        shadowOf(activity).receiveResult(crop, android.app.Activity.RESULT_OK, new Intent());
        // The server stores the icon under the user id at 140x140.
        final String uploaded = server.baseUrl() + "ius/icon/50010001_140x140.jpg";
        // the icon's address carries a time stamp against stale caches
        assertTrue(await(() -> AppConfig.icon_url != null && AppConfig.icon_url.startsWith(uploaded + "?")));
        // iconid holds the user id, 50010001.
        assertEquals("50010001", server.user("zhangwei").get("iconid").getAsString());
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToLogin() throws Exception {
        final MyCenterActivity activity = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
        // Read before logout, so the test can check afterwards that this token was revoked.
        final String token = AppConfig.accessToken;
        assertTrue(await(() -> texts(activity).contains("张伟")));
        ListView list = (ListView) activity.findViewById(R.id.mycenter_list);
        list.getChildAt(0).findViewById(R.id.logout).performClick();
        // The confirmation is a DialogFragment tagged "out".
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("out");
        View leave = null;
        // Finds the confirm button by its text among the dialog's touchable views; if none
        // matches, leave stays null.
        for (View v : dialog.getDialog().getWindow().getDecorView().getTouchables())
            if (v instanceof android.widget.TextView && "忍痛离开".contentEquals(((android.widget.TextView) v).getText()))
                leave = v;
        leave.performClick();
        // Logout must both revoke the token on the server and drop the user's push connection.
        assertTrue(await(() -> !server.tokenValid(token) && !server.push.isConnected("50010001")));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Logout sets "login" to -1, distinct from 0 for the guest.
        assertEquals(-1, activity.getSharedPreferences("homed", android.content.Context.MODE_PRIVATE).getInt("login", 0));
    }
}
