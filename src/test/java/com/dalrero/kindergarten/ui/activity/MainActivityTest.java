/*
 * Runs the main screen under Robolectric against a local backend that is started, and logged into
 * as a parent, before each test. The tests cover the campus title and banners on the home
 * fragment, the home tiles that open web pages carrying a JavaScript bridge, camera links handed
 * to the player screen, the splash delay, location prompts in the X5 screen, and the education
 * tab's web page. Each test builds a fresh MainActivity after the login, so the activity starts
 * with that session. Results that arrive later are waited for with KgBackend.await, which polls a
 * Callable until it returns true.
 */
package com.dalrero.kindergarten.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalrero.kindergarten.KgBackend;
import com.dalrero.kindergarten.R;
import com.dalrero.kindergarten.config.AppConfig;
import com.dalrero.kindergarten.ui.JsInterface;
import com.dalrero.kindergarten.ui.fragment.FragmentEducation;
import com.dalrero.kindergarten.ui.fragment.FragmentHome;
import com.dalrero.kindergarten.widget.X5WebView;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static com.dalrero.kindergarten.KgBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @After
    public void settle() throws Exception {
        // JUnit runs @After methods whether the test passed or failed, so the backend is settled
        // after every test.
        KgBackend.settle();
    }

    /**
     * Rebuilt before each test; the fragment helper searches this activity's support fragment
     * manager.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Starting the backend and logging in must come before the activity is built, because
        // setup() runs create, start and resume at once, and the screen should begin with a
        // logged-in session.
        KgBackend.start();
        KgBackend.login("parent1", "123456", "parent");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns the first attached fragment that is an instance of type, subclasses included. If
     * none is attached it throws an AssertionError naming the class, so the test fails at the
     * lookup instead of with a NullPointerException later.
     */
    private Fragment fragment(Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(type.getName());
    }

    @Test
    public void schoolHomeShowsCampusAndBanners() throws Exception {
        final FragmentHome home = (FragmentHome) fragment(FragmentHome.class);
        // The campus name arrives from the backend after the fragment is shown. getView() is read
        // again on each poll.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "阳光幼儿园".equals(((TextView) home.getView().findViewById(R.id.title_text)).getText().toString());
            }
        });
        Banner banner = home.getView().findViewById(R.id.banner);
        assertEquals(2, banner.getImages().size());
        assertEquals(AppConfig.serverUrl.replace("kindergarten_background_system_terminal/", "files/banner1.png"), banner.getImages().get(0));
    }

    @Test
    public void tilesOpenSchoolPagesAndCameraLinkPlays() throws Exception {
        fragment(FragmentHome.class).getView().findViewById(R.id.home_image1).performClick();
        // The tile's click is expected to start an activity whose "url" extra is webUrl followed
        // by "#/introduce".
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AppConfig.webUrl + "#/introduce", intent.getStringExtra("url"));

        // The captured intent is passed to a real WebUrlActivity, so the url extra reaches it the
        // same way it does in the app.
        WebUrlActivity web = Robolectric.buildActivity(WebUrlActivity.class, intent).setup().get();
        WebView webView = web.findViewById(R.id.webview);
        // The bridge is looked up under the name "JsInterface". It must hand pages the token and
        // role of the account that logged in during setUp.
        JsInterface bridge = (JsInterface) shadowOf(webView).getJavascriptInterface("JsInterface");
        assertEquals(AppConfig.token, bridge.getToken());
        assertEquals("parent", bridge.getUserRole());
        // A link carrying a playurl parameter is intercepted. MonitorPlayActivity must be started
        // with the whole link as its url extra.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://cam.test/live?playurl=rtmp://cam/1");
        Intent play = shadowOf(web).getNextStartedActivity();
        assertEquals(MonitorPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://cam.test/live?playurl=rtmp://cam/1", play.getStringExtra("url"));
    }

    /** The module's splash is shown, not frozen, for 3 s and then opens the main screen. */
    @Test
    public void splashOpensMainAfterThreeSeconds() {
        // The started-activity queue is cleared first, so an intent left over from building the
        // main screen is not taken for the splash's.
        shadowOf(main).clearNextStartedActivities();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Right after setup the splash must not have started anything yet.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Moves the main looper's clock forward 3 s, which runs every post due by then, including
        // the splash's delayed start.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** A school page in the X5 screen may have the location; a page from another site may not. */
    @Test
    public void x5PageGivesLocationOnlyToSchoolPages() {
        Intent intent = new Intent(main, X5WebActivity.class).putExtra("url", AppConfig.webUrl + "#/introduce");
        X5WebActivity web = Robolectric.buildActivity(X5WebActivity.class, intent).setup().get();
        // The X5 view wraps a system WebView, and the prompts are sent to the chrome client
        // registered on that inner view.
        WebView webView = ((X5WebView) web.findViewById(R.id.webview)).getSystemWebView();
        final List<String> allowed = new ArrayList<>();
        // Only origins answered with allow == true are recorded. A refused origin and an origin
        // that was never answered both stay out of the list.
        GeolocationPermissions.Callback answer = new GeolocationPermissions.Callback() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                if (allow) {
                    allowed.add(origin);
                }
            }
        };
        // The school origin must be granted and the other origin must not be. So the list holds
        // exactly one entry.
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://school.example/", answer);
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://other.test/", answer);
        assertEquals(Collections.singletonList("http://school.example/"), allowed);
    }

    @Test
    public void educationTabLoadsParentingPage() {
        ((android.view.ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(2).performClick();
        // Idling runs the tab switch's fragment transaction and the page load, so getLastLoadedUrl
        // has a value.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        WebView webView = fragment(FragmentEducation.class).getView().findViewById(R.id.webView);
        assertEquals(AppConfig.webUrl + "#/parenting", shadowOf(webView).getLastLoadedUrl());

        View tabs = main.findViewById(R.id.tab_layout);
        // A detail URL under #/parenting, here "#/parenting/12", hides the tab bar. A history
        // update back to the list URL shows it again.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, AppConfig.webUrl + "#/parenting/12");
        assertEquals(View.GONE, tabs.getVisibility());
        shadowOf(webView).getWebViewClient().doUpdateVisitedHistory(webView, AppConfig.webUrl + "#/parenting", false);
        assertEquals(View.VISIBLE, tabs.getVisibility());

        FragmentEducation education = (FragmentEducation) fragment(FragmentEducation.class);
        // A one-element array lets the anonymous callback set a flag, since a captured local must
        // be effectively final.
        final boolean[] hidden = {false};
        // Showing a full-screen custom view and then pressing back must hide that view through its
        // callback and leave the activity running.
        shadowOf(webView).getWebChromeClient().onShowCustomView(new View(main), new android.webkit.WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                hidden[0] = true;
            }
        });
        assertTrue(education.isCustomViewShowing());
        main.onBackPressed();
        assertTrue(hidden[0]);
        assertFalse(main.isFinishing());
    }
}
