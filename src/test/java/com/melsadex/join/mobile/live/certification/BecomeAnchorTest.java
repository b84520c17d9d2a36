/*
 * Walks the anchor sign-up flow in Robolectric against a local live-room server started by
 * LiveStand. agreeAndGoOn clicks submit on the tip screen and opens the agreement screen with the
 * intent that click started. It then finishes the page load by hand, ticks the agreement, submits
 * and returns whatever activity the agreement screen launched. The routing test runs that path
 * twice against servers started for user 50003 and then user 50002, so the screen reached depends
 * only on which user the server serves. tearDown stops whichever server the field holds last.
 */
package com.melsadex.join.mobile.live.certification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.webkit.WebView;

import com.melsadex.join.mobile.live.LiveStand;
import com.melsadex.join.mobile.live.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.live.LiveRoomServer;

/** Becoming an anchor: the tip, the service agreement, then the ID form, or the phone check first for a user without a phone. */
@RunWith(RobolectricTestRunner.class)
public class BecomeAnchorTest {

    private LiveRoomServer server;

    @After
    public void tearDown() {
        LiveStand.stop(server);
    }

    private Intent agreeAndGoOn() throws Exception {
        CertificateTipActivity tip = Robolectric.buildActivity(CertificateTipActivity.class).setup().get();
        tip.findViewById(R.id.tv_sumbit).performClick();
        Intent agreement = shadowOf(tip).getNextStartedActivity();
        final AnchorAgreeServiceActivity agree = Robolectric.buildActivity(AnchorAgreeServiceActivity.class, agreement).setup().get();
        WebView page = agree.findViewById(R.id.webView);
        assertEquals("file:///android_asset/bo_service.html", shadowOf(page).getLastLoadedUrl());
        // Robolectric's shadow WebView records the loaded URL but runs no page, so the client's
        // onPageFinished is called by hand with that same URL.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        agree.findViewById(R.id.image_read_service).performClick();
        agree.findViewById(R.id.btn_sumbit).performClick();
        // The next activity starts asynchronously, so it is polled for with peek, which leaves it
        // queued for getNextStartedActivity below.
        assertTrue(LiveStand.await(() -> shadowOf(agree).peekNextStartedActivity() != null));
        return shadowOf(agree).getNextStartedActivity();
    }

    @Test
    public void userWithAPhoneGoesToTheFormOthersVerifyTheirPhoneFirst() throws Exception {
        server = LiveStand.start("TOKEN_MUTED", 50003);
        assertEquals(CertificationActivity.class.getName(), agreeAndGoOn().getComponent().getClassName());

        // The first server is stopped before the second starts, and the field then holds the
        // second so tearDown stops it.
        LiveStand.stop(server);
        server = LiveStand.start("TOKEN_VIEWER", 50002);
        assertEquals(VerifyPhoneActivity.class.getName(), agreeAndGoOn().getComponent().getClassName());
    }

    @Test
    public void submitIsGrayUntilTheAgreementIsTicked() throws Exception {
        server = LiveStand.start("TOKEN_VIEWER", 50002);
        AnchorAgreeServiceActivity agree = Robolectric.buildActivity(AnchorAgreeServiceActivity.class).setup().get();
        GradientDrawable background = (GradientDrawable) agree.findViewById(R.id.btn_sumbit).getBackground();
        // Nothing is ticked here, so the submit button's shape background must still be filled
        // with color_eee.
        assertEquals(agree.getResources().getColor(R.color.color_eee), background.getColor().getDefaultColor());
    }
}
