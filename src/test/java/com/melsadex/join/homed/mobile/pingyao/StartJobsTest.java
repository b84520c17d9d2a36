/*
 * Drives the app's start screens under Robolectric against a PortalServer that each test gets from
 * PortalStand.start and hands back to PortalStand.stop. Most tests save an account record through
 * dbHelper, run SplashActivity until it starts another activity, then build that activity from the
 * captured intent and check what it shows. The checks also read the server's recorded request
 * strings (server.calls) and which tokens it holds as valid. The static AppConfig fields
 * accessToken and userId carry the login state between the app and the assertions. Tree-walking
 * helpers find views and list rows by their text.
 */
package com.melsadex.join.homed.mobile.pingyao;

import static com.melsadex.join.homed.mobile.pingyao.PortalStand.await;
import static com.melsadex.join.homed.mobile.pingyao.PortalStand.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.database.AccountRecord;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.mobile.pingyao.account.LoginActivity;
import com.melsadex.join.homed.mobile.pingyao.account.MyCenterActivity;
import com.melsadex.join.homed.mobile.pingyao.media.ProgramActivity;
import com.melsadex.join.homed.mobile.pingyao.pay.OrderVipActivity;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.util.DeviceInfo2;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.mobile.live.BoProgramListActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;


import server.portal.PortalServer;

/** The start jobs against the portal stand-in: login at the start, the five tabs, logout, update check. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * Created fresh in setUp for each test; the tests query it for valid tokens, users and the
     * requests it has received.
     */
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalStand.start();
    }

    @After
    public void tearDown() throws Exception {
        PortalStand.stop(server);
    }

    /** A returning user: the account record LoginActivity saves at a login. */
    private static void saveAccount(String password) {
        // The record's last argument is the password's length, so "111111" gives 6, as StartRun
        // writes it by hand; user id "50010001" is the value the login tests later expect in
        // AppConfig.userId as 50010001L.
        dbHelper.getInstance(RuntimeEnvironment.getApplication()).saveRecord(
                new AccountRecord("zhangwei", "50010001", password, "0000-00-00", "4", "", 3, 1, password.length()));
    }

    /** Runs SplashActivity until it opens the next screen. */
    private static Intent runSplash() throws Exception {
        // setup() takes the activity through create, start and resume, so the splash's login check
        // is already under way when this returns.
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final ViewFlipper ads = (ViewFlipper) splash.findViewById(R.id.flipper);
        // the login check ends in the login screen, or in the ads that the splash's timer plays
        await(() -> shadowOf(splash).peekNextStartedActivity() != null || ads.getChildCount() > 0);
        // Advances the main looper's clock one second per step, at most 15 times, so the splash's
        // timers fire. getNextStartedActivity consumes the intent, unlike the peek inside await,
        // so the loop ends at the first started activity.
        Intent next = null;
        for (int i = 0; i < 15 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            next = shadowOf(splash).getNextStartedActivity();
        }
        // Fails if 15 simulated seconds pass and the splash has still started nothing.
        assertNotNull("SplashActivity opened nothing", next);
        return next;
    }

    /** The returning user's start: the splash logs the saved account in and opens MainActivity. */
    private MainActivity startMain() throws Exception {
        // "111111" is the password the server accepts; the test that saves "222222" ends on the
        // login screen instead.
        saveAccount("111111");
        Intent next = runSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity is built from the splash's own intent, so any extras the splash put on it
        // reach the activity.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void freshInstallOpensTheLoginScreenWhichLogsInToMain() throws Exception {
        // No account record is saved here, so the splash ends on the login screen.
        Intent next = runSplash();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromSplashActivity", false));
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // the login screen signs in as a guest on its own; then the user logs in
        assertTrue("guest login", await(() -> server.tokenValid(AppConfig.accessToken)));
        // The guest account is named "guest_" followed by this device's id, so it differs per
        // device id.
        assertNotNull(server.user("guest_" + DeviceInfo2.getDeviceId(login)));
        ((EditText) login.findViewById(R.id.input_account)).setText("zhangwei");
        ((EditText) login.findViewById(R.id.input_password)).setText("111111");
        login.findViewById(R.id.login).performClick();
        // The peek leaves the intent queued, so the next line can still take it with
        // getNextStartedActivity.
        assertTrue(await(() -> shadowOf(login).peekNextStartedActivity() != null));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Set from the login response, not from the typed name.
        assertEquals(50010001L, AppConfig.userId);
        // the account is saved for the next start
        assertEquals("111111", dbHelper.getInstance(login).getRecord("50010001").getPassword());
    }

    /**
     * Signed in on the portal as a party member: 智慧党建 shows the member's notices and 个人中心 the
     * member's branch, and the live rooms and the VIP packages answer at the portal's address.
     */
    @Test
    public void portalLoginReachesThePartyModuleTheLiveRoomsAndTheVipPackages() throws Exception {
        // Stands.party points the party module's config fields and Retrofit clients at a started
        // party backend, and joins that backend to this test's portal server.
        Stands.party(com.briverex.party.pingyao.PartyBackend.start(), server);
        // With no saved account the splash's intent opens the login screen, which is built from it
        // directly.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, runSplash()).setup().get();
        assertTrue("guest login", await(() -> server.tokenValid(AppConfig.accessToken)));
        ((EditText) login.findViewById(R.id.input_account)).setText("dangyuan");
        ((EditText) login.findViewById(R.id.input_password)).setText("dangyuan1");
        login.findViewById(R.id.login).performClick();
        assertTrue(await(() -> shadowOf(login).peekNextStartedActivity() != null));

        // A bare FragmentActivity hosts the party module's fragments; commitNow attaches each one
        // at once, so its views exist before the text checks.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final Fragment notices = new com.briverex.party.pingyao.ui.fragment.NoticeFragment();
        final Fragment centre = new com.briverex.party.pingyao.ui.fragment.StatisticsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, notices).commitNow();
        assertTrue(await(() -> texts(host).contains("关于开展冬季学习的通知")));
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, centre).commitNow();
        assertTrue(texts(host).contains("城关镇第一党支部"));

        // Discover → 直播秀: the portal's column tree with the live show (label 15) and the rooms in it
        MobileApplication.setTypeData(new Gson().fromJson(new com.google.gson.JsonParser().parse(new java.io.FileReader("stubs/server/portal/seed.json"))
                .getAsJsonObject().get("types"), TypeListObject.TypeChildren.class));
        // The rooms screen reads the column tree set just above from the seed file's "types"
        // entry; the two expected rows are the rooms in that tree.
        BoProgramListActivity rooms = Robolectric.buildActivity(BoProgramListActivity.class).setup().get();
        BaseQuickAdapter adapter = (BaseQuickAdapter) ((RecyclerView) rooms.findViewById(R.id.recyclerView)).getAdapter();
        assertTrue(await(() -> adapter.getData().size() == 2));
        // The type data is set through a static method of MobileApplication, so it is cleared here
        // before the VIP screen is built.
        MobileApplication.setTypeData(null);

        // 开通VIP: the fee stand-in's packages
        OrderVipActivity vip = Robolectric.buildActivity(OrderVipActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderVipActivity.class).putExtra("vodid", "200101")).setup().get();
        final ListView packages = (ListView) vip.findViewById(R.id.listview);
        // The adapter stays null until the packages arrive, so both conditions are checked;
        // exactly one package is expected.
        assertTrue(await(() -> packages.getAdapter() != null && packages.getAdapter().getCount() == 1));
    }

    @Test
    public void savedAccountLogsInAtTheSplashWhichPlaysTheStartAdsAndOpensMain() throws Exception {
        saveAccount("111111");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // once the saved account is logged in, the slot-3011 ads (3 s and 2 s) load; they play
        // after the three-second wait, under a skip countdown
        final ViewFlipper ads = (ViewFlipper) splash.findViewById(R.id.flipper);
        // Exactly two ads must be in the flipper before the login state is checked.
        assertTrue(await(() -> ads.getChildCount() == 2));
        assertEquals(50010001L, AppConfig.userId);
        assertTrue(server.tokenValid(AppConfig.accessToken));
        // Three simulated seconds pass the splash's wait, after which the flipper is shown with
        // the skip countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TextView skip = (TextView) splash.findViewById(R.id.time);
        assertEquals(View.VISIBLE, ads.getVisibility());
        // Matched exactly, leading spaces included.
        assertEquals("  5  跳过广告>>", skip.getText().toString());
        // The click alone starts MainActivity; no further idling is needed before the intent is
        // read.
        skip.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSavedAccountThatCannotLogInOpensTheLoginScreen() throws Exception {
        // A wrong password ends on the login screen.
        saveAccount("222222");
        assertEquals(LoginActivity.class.getName(), runSplash().getComponent().getClassName());
        // With the server stopped, even the correct password cannot log in, so the splash again
        // opens the login screen.
        server.stop();
        saveAccount("111111");
        assertEquals(LoginActivity.class.getName(), runSplash().getComponent().getClassName());
        // Restarted so the server is running again when tearDown stops it.
        server.start();
    }

    @Test
    public void aSavedAccountOutsideItsWorkTimeOpensTheLoginScreen() throws Exception {
        // the account may log in only tomorrow (days 1 to 7, Monday to Sunday)
        int tomorrow = (java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) + 6) % 7 + 1;
        // tomorrow maps Calendar's Sunday-first 1 to 7 onto Monday-first 1 to 7 and adds a day: on
        // a Monday (Calendar 2), (2 + 6) % 7 + 1 = 2, Tuesday; on a Sunday (Calendar 1), (1 + 6) %
        // 7 + 1 = 1, Monday. The user's only work day is therefore never today.
        server.user("zhangwei").add("worktime_list", new com.google.gson.JsonParser().parse(
                "[{\"day\":" + tomorrow + ",\"workperiod_list\":[{\"start_time\":0,\"end_time\":1439}]}]"));
        saveAccount("111111");
        assertEquals(LoginActivity.class.getName(), runSplash().getComponent().getClassName());
    }

    @Test
    public void homeFeedShowsBannerAndRecommendations() throws Exception {
        final MainActivity main = startMain();
        assertTrue(await(() -> texts(main).contains("古城往事")));
        // server.calls holds each request as a path-and-query string, so requests are matched by
        // prefix and by query fragments such as adslotid=3041.
        assertTrue(await(() -> server.calls.stream().anyMatch(c -> c.startsWith("recommend/get_top_recommend"))));
        assertTrue(server.calls.stream().anyMatch(c -> c.startsWith("ad/get_list") && c.contains("adslotid=3041")));
        // pulling the feed down loads it again (the library calls the fragment's handler)
        in.srain.cube.views.ptr.PtrFrameLayout pull = main.findViewById(R.id.pull_to_fresh_view);
        // The pull gesture is not simulated; the handler is read from the library's private field
        // and called directly.
        java.lang.reflect.Field handler = in.srain.cube.views.ptr.PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        handler.setAccessible(true);
        // Taken before the refresh so the wait below can require the count of list requests to
        // grow.
        long loads = server.calls.stream().filter(c -> c.startsWith("homed/program/get_list")).count();
        ((in.srain.cube.views.ptr.PtrHandler) handler.get(pull)).onRefreshBegin(pull);
        assertTrue(await(() -> server.calls.stream().filter(c -> c.startsWith("homed/program/get_list")).count() > loads
                && texts(main).contains("古城往事")));
        // a banner opens its programme in the movie player
        View banner = findText(main.getWindow().getDecorView(), "古城往事");
        // The banner's text view may not be clickable itself, so the search climbs to the first
        // ancestor with a click listener.
        while (!banner.hasOnClickListeners())
            banner = (View) banner.getParent();
        banner.performClick();
        assertTrue(await(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoView_Movie.class.getName(), play.getComponent().getClassName());
        // The intent carries the banner's programme id as the "vodid" extra.
        assertEquals("200101", play.getStringExtra("vodid"));
    }

    @Test
    public void categoriesTabListsTheRank() throws Exception {
        final MainActivity main = startMain();
        // titlebar_textview1 is the categories tab; each tab test clicks one of the title bar's
        // text views.
        main.findViewById(R.id.titlebar_textview1).performClick();
        // The current texts are passed as the failure message, so a failed wait shows what was on
        // screen.
        assertTrue(texts(main).toString(), await(() -> texts(main).contains("晋商家书")));
        assertTrue(texts(main).contains("排行榜"));
        // the last tile opens all the categories
        ((View) findText(main.getWindow().getDecorView(), "全部分类").getParent()).performClick();
        // This consumes the intent, so the intent read after the next click is the one that click
        // started.
        assertEquals(TypeSortActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // a category tile lists its programmes
        ((View) findText(main.getWindow().getDecorView(), "电影").getParent()).performClick();
        final ProgramActivity programs = Robolectric.buildActivity(ProgramActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(await(() -> texts(programs).contains("票号风云")));
    }

    @Test
    public void discoverRankOpensRankList() throws Exception {
        final MainActivity main = startMain();
        main.findViewById(R.id.titlebar_textview2).performClick();
        // idle() runs the queued main-thread tasks without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
        // Only asserts that a visible list holds a row with "DLNA"; the click goes through
        // clickItem below.
        assertNotNull(findList(main.getWindow().getDecorView(), "DLNA"));
        clickItem(main, "排行榜");
        assertEquals(RankListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void servicesOpenTheConvenienceLinksAndTheCameras() throws Exception {
        final MainActivity main = startMain();
        main.findViewById(R.id.titlebar_textview4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(main).contains("汇锦影城"));
        clickItem(main, "便民服务");
        assertEquals(ConvenientPepoleActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // 雪亮在线 lists the cameras of the monitor type
        clickItem(main, "雪亮在线");
        // The monitor list is built from the intent of the 雪亮在线 row.
        final ProgramActivity cameras = Robolectric.buildActivity(ProgramActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(await(() -> texts(cameras).contains("南大街路口")));
    }

    @Test
    public void myHomeTabOffersTheFamilyAndTheAccount() throws Exception {
        final MainActivity main = startMain();
        main.findViewById(R.id.titlebar_textview5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(main).contains("家庭成员"));
        // the logged-in user's avatar stands where a guest's login button does
        assertEquals(View.GONE, main.findViewById(R.id.login).getVisibility());
        // The avatar opens the account centre.
        main.findViewById(R.id.roundImageView).performClick();
        assertEquals(MyCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void doubleBackLogsOutAndLogsInAsGuestAgain() throws Exception {
        MainActivity main = startMain();
        // Held so the old session can still be checked after logout has replaced
        // AppConfig.accessToken.
        final String session = AppConfig.accessToken;
        main.onBackPressed();
        // A single back press leaves the session valid.
        assertTrue(server.tokenValid(session));
        main.onBackPressed();
        // The second press ends the old session on the server, and a new guest token becomes valid
        // in its place.
        assertTrue(await(() -> !server.tokenValid(session) && server.tokenValid(AppConfig.accessToken)));
    }

    @Test
    public void updateCheckMarksTheNewVersion() throws Exception {
        final MainActivity main = startMain();
        assertTrue(await(() -> {
            dbHelper db = dbHelper.getInstance(main);
            // The update record is keyed by the literal string "null"; flag 1 is the mark the test
            // waits for.
            return db.getUpdateRecord(dbHelper.UpdateType.UpdateVersion, "null") != null
                    && db.getUpdateRecord(dbHelper.UpdateType.UpdateVersion, "null").getFlag() == 1;
        }));
        // Exact match on the whole request string, not a prefix.
        assertTrue(server.calls.contains("android_version"));
    }

    /** Clicks the row whose texts include text, in the list of the shown tab (rows below the screen too). */
    private static void clickItem(MainActivity main, String text) {
        // findList selects the first visible list holding the text; getView(i, null, list) draws a
        // fresh row for each position, so rows off screen are found too.
        ListView list = findList(main.getWindow().getDecorView(), text);
        assertNotNull("no list row " + text, list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (PortalStand.textsOf(row).contains(text)) {
                // performClick on the detached row runs only listeners set on the row view itself,
                // not the ListView's item listener.
                row.performClick();
                return;
            }
        }
    }

    /**
     * Depth-first in child order; returns the first TextView whose whole text equals text, or
     * null.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return (TextView) view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The visible list whose rows (drawn by its adapter) include text. */
    private static ListView findList(View view, String text) {
        // A view that is INVISIBLE or GONE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            // A list with no adapter is skipped. A ListView is checked against its own rows before
            // its children are searched.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
                if (PortalStand.textsOf(list.getAdapter().getView(i, null, list)).contains(text))
                    return list;
        }
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
