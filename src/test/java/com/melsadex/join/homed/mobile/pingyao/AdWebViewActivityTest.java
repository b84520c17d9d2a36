package com.melsadex.join.homed.mobile.pingyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A promotion's page (from the home feed's banners and ad rows): the ad's link in the app's web view; none, and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class AdWebViewActivityTest {

    @Test
    public void showsTheAdsPage() {
        AdWebViewActivity activity = Robolectric.buildActivity(AdWebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AdWebViewActivity.class).putExtra("ad_url", "http://127.0.0.1:1/promo/winter.html")).setup().get();
        assertEquals("http://127.0.0.1:1/promo/winter.html", shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void withoutALinkItCloses() {
        AdWebViewActivity activity = Robolectric.buildActivity(AdWebViewActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
