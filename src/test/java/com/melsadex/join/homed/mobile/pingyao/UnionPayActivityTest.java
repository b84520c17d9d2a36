/*
 * Tests UnionPayActivity: it loads the HTML form passed in the "unionFrom" extra into its web view
 * as data. Addresses the page then opens stay in the web view, while the callback address finishes
 * the activity.
 */
package com.melsadex.join.homed.mobile.pingyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The UnionPay hall (from a pay code scanned): the pay server's form in the web view; its return address closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class UnionPayActivityTest {

    @Test
    public void showsTheFormUntilTheHallReturns() {
        String form = "<form action=\"http://127.0.0.1:1/unionpay/gateway\" method=\"post\"><input name=\"orderId\" value=\"1\"></form>";
        UnionPayActivity activity = Robolectric.buildActivity(UnionPayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UnionPayActivity.class).putExtra("unionFrom", form)).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.webview);
        assertEquals(form, shadowOf(web).getLastLoadData().data);
        // An address other than the callback is loaded in the same web view, and the activity
        // stays open.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:1/unionpay/next.action");
        assertEquals("http://127.0.0.1:1/unionpay/next.action", shadowOf(web).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
        // The callback address finishes the activity.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:1/pay/callback.action?ret=1");
        assertTrue(activity.isFinishing());
    }
}
