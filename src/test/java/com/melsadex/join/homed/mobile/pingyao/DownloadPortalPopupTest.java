/*
 * Tests choosing episodes for offline caching, against a PortalServer. setUp runs the service the
 * application queued, logs in, and turns on downloads off wifi. The first test picks the second
 * rate and all episodes in DownloadPortalPopup, confirms, and waits until DownloadManager holds a
 * task for each video id with that rate in its play URL. The second test turns the off-wifi
 * setting off but reports an active wifi network. It then expects DownloadActivity's confirm to
 * show no MessageDialog.
 */
package com.melsadex.join.homed.mobile.pingyao;

import static com.melsadex.join.homed.mobile.pingyao.PortalStand.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.mobile.pingyao.account.LoginManager;
import com.melsadex.join.homed.playback.DownloadManager;
import com.melsadex.join.mobile.service.InitializeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;

import server.portal.PortalServer;

/** Offline caching of a series (the film player's download button): pick episodes and a rate, confirm, and each is asked for. */
@RunWith(RobolectricTestRunner.class)
public class DownloadPortalPopupTest {
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalStand.start();
        // the service the application starts sets up the downloads
        Robolectric.buildIntentService(InitializeService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).handleIntent();
        AppConfig.reload(RuntimeEnvironment.getApplication());
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).login(null);
        // Login completes asynchronously, so the test waits until the server accepts the token.
        assertTrue(await(() -> server.tokenValid(AppConfig.accessToken)));
        // the user allows downloads off wifi
        RuntimeEnvironment.getApplication().getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE).edit()
                .putBoolean("nonwifidown", true).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void confirmedEpisodesAreQueued() throws Exception {
        SeriesInfoListObject series = new Gson().fromJson("{\"video_list\":["
                + "{\"video_id\":\"200301\",\"video_name\":\"晋商家书 1\",\"series_idx\":\"1\"},"
                + "{\"video_id\":\"200302\",\"video_name\":\"晋商家书 2\",\"series_idx\":\"2\"}]}", SeriesInfoListObject.class);
        MyHomeActivity activity = Robolectric.buildActivity(MyHomeActivity.class).setup().get();
        // The rate list is hd and sd with hd preselected, and the series holds two episodes.
        DownloadPortalPopup popup = new DownloadPortalPopup(activity, Arrays.asList("hd", "sd"), "hd", 2, 2, series);
        View content = popup.getContentView();
        TextView sure = (TextView) content.findViewById(R.id.sure);
        // Confirm stays disabled until at least one episode is selected.
        assertFalse(sure.isEnabled());
        // the second rate is offered and chosen
        content.findViewById(R.id.sd).performClick();
        assertEquals("标清", ((TextView) content.findViewById(R.id.rate_text)).getText().toString());
        content.findViewById(R.id.all).performClick();
        // Selecting all marks both episodes, and the confirm label shows the count in brackets.
        assertEquals("确认缓存(2)", sure.getText().toString());
        assertTrue(sure.isEnabled());
        sure.performClick();
        assertEquals("2", ((TextView) content.findViewById(R.id.more_count)).getText().toString());
        // both are queued at the chosen rate
        assertTrue(await(() -> DownloadManager.getInstance().getTask(200301) != null && DownloadManager.getInstance().getTask(200302) != null));
        // The queued play URL carries the chosen rate as its "rate" query parameter.
        assertEquals("sd", Uri.parse(DownloadManager.getInstance().getTask(200302).playUrl).getQueryParameter("rate"));
        // After confirming, the selection is cleared and the label drops its count.
        assertEquals("确认缓存", sure.getText().toString());
    }

    @Test
    public void cachingANewsSeriesOnWifiIsNotRefusedByTheOffWifiSetting() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE).edit()
                .putBoolean("nonwifidown", false).commit();
        // A connected wifi network is reported as active, so the disabled off-wifi setting should
        // not matter.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class).putExtra("download_type", 4)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.all_download).performClick();
        activity.findViewById(R.id.sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No MessageDialog may be showing after confirming all downloads on wifi.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("MessageDialog"));
    }
}
