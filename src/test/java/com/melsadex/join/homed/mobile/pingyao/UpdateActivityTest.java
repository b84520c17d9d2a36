package com.melsadex.join.homed.mobile.pingyao;

import static com.melsadex.join.homed.mobile.pingyao.PortalStand.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Button;

import com.melsadex.join.homed.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.portal.PortalServer;

/** Check for updates (from the settings page): the portal's update record names a newer version; the button downloads it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalStand.start();
        AppConfig.reload(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newerVersionShowsItsPageAndDownloads() throws Exception {
        final UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        final WebView page = (WebView) activity.findViewById(R.id.webview);
        assertTrue(await(() -> shadowOf(page).getLastLoadedUrl() != null));
        assertTrue(server.calls.contains("android_version"));
        assertEquals(server.baseUrl() + "website/index.htm", shadowOf(page).getLastLoadedUrl());
        Button button = (Button) activity.findViewById(R.id.update_button);
        assertEquals("更新", button.getText().toString());
        // the system's downloader is there
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(downloads);
        button.performClick();
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = activity.getSharedPreferences("AppUpdate", Context.MODE_PRIVATE).getLong("download_id", -1);
        assertEquals(server.baseUrl() + "HomedMobile.apk", shadowOf(shadowOf(dm).getRequest(id)).getUri().toString());
    }

    @Test
    public void currentVersionIsSaidToBeUpToDate() throws Exception {
        // this build already carries the store's version
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
        final UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        final Button button = (Button) activity.findViewById(R.id.update_button);
        assertTrue(await(() -> "检查更新".equals(button.getText().toString())));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_result).getVisibility());
        assertEquals("v1.0", ((TextView) activity.findViewById(R.id.updateversion)).getText().toString());
    }
}
