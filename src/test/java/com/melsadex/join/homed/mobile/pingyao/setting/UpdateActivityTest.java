/*
 * Checks the update page reached from the settings page's version row. openFromSettings clicks
 * that row and builds UpdateActivity from the intent it started, and the page then asks the local
 * portal server for its android_version record. When the server's version is newer, the page loads
 * a web page from the server's base URL and offers an update button that downloads the package
 * into the app's external files. When the installed version code already matches, it shows the
 * current version and never loads the web view.
 */
package com.melsadex.join.homed.mobile.pingyao.setting;

import static com.melsadex.join.homed.mobile.pingyao.PortalStand.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.MyHomeActivity;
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

import server.portal.PortalServer;

/** Check for updates from the settings page's version row, against the portal's update record. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class UpdateActivityTest {
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalStand.start();
        AppConfig.reload(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        PortalStand.stop(server);
    }

    /** Taps the settings page's version row and opens the page it starts. */
    private static UpdateActivity openFromSettings() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyHomeActivity.class).putExtra("type", 110);
        MyHomeActivity home = Robolectric.buildActivity(MyHomeActivity.class, intent).setup().get();
        ListView list = (ListView) home.findViewById(R.id.set_list);
        // Unlike openRow in SetFragmentTest, this loop does not stop at a match; only one row is
        // expected to carry the version text.
        for (int i = 0; i < list.getChildCount(); i++)
            if (PortalStand.textsOf(list.getChildAt(i)).contains("当前版本"))
                list.getChildAt(i).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(UpdateActivity.class, next).setup().get();
    }

    @Test
    public void newerVersionShowsItsPageOnTheServerTheSettingsName() throws Exception {
        UpdateActivity page = openFromSettings();
        final WebView web = (WebView) page.findViewById(R.id.webview);
        // The version check runs asynchronously; the first URL loaded into the web view shows that
        // its answer has been handled.
        assertTrue(await(() -> shadowOf(web).getLastLoadedUrl() != null));
        assertTrue(server.calls.contains("android_version"));
        // The page loaded is the server's base URL.
        assertEquals(server.baseUrl(), shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
        // A newer version turns the button into the update action.
        assertEquals("更新", ((Button) page.findViewById(R.id.update_button)).getText().toString());
    }

    @Test
    public void updateDownloadsThePackageTheVersionRecordNames() throws Exception {
        UpdateActivity page = openFromSettings();
        assertTrue(await(() -> shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl() != null));
        // Update is tapped only after the page has loaded, so the version record, and with it the
        // package to fetch, is already known.
        page.findViewById(R.id.update_button).performClick();
        final java.io.File apk = new java.io.File(page.getExternalFilesDir(null), "update.apk");
        // The download writes update.apk under the app's external files directory; a non-zero
        // length shows bytes have arrived, and the content must equal the package the server
        // serves for version 2.
        assertTrue(await(() -> apk.length() > 0));
        assertEquals("pingyao 1.1 package (version 2)", new String(java.nio.file.Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void upToDateBuildSaysSo() throws Exception {
        // this build already carries the store's version
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
        // With the installed code equal to the server's version 2, no update is offered.
        UpdateActivity page = openFromSettings();
        final Button button = (Button) page.findViewById(R.id.update_button);
        // The button shows the check label once the answer is in, so the test waits on the label.
        assertTrue(await(() -> "检查更新".equals(button.getText().toString())));
        assertEquals(View.VISIBLE, page.findViewById(R.id.view_result).getVisibility());
        // The result view shows the installed version name, and the web view has never been given
        // a URL.
        assertEquals("v1.0", ((TextView) page.findViewById(R.id.updateversion)).getText().toString());
        assertEquals(null, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
