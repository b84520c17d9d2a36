package com.melsadex.join.homed.mobile.pingyao;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ViewFlipper;

import com.melsadex.join.homed.database.AccountRecord;
import com.melsadex.join.homed.database.dbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import server.StandServer;
import server.cinema.CinemaServer;
import server.cms.CmsServer;
import server.kindergarten.CardPushServer;
import server.kindergarten.KindergartenServer;
import server.party.PartyServer;
import server.portal.PortalServer;
import server.shop.ShopServer;

/**
 * The start run (not part of the test suite):
 * mvn -B test -Dtest=StartRun -Dsurefire.failIfNoSpecifiedTests=false -Dtests.toFile=false
 * Starts the stand-ins every job needs (the portal with its push socket, the fee and live rooms
 * behind its address; party, kindergarten with its card push, cinema, shop, community CMS), points
 * each module at its own (Stands), prints where each listens, launches SplashActivity with a returning user's saved account (it
 * logs in and shows the start ads), idles until MainActivity shows, prints the visible texts and
 * writes the screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    @Test
    public void run() throws Exception {
        final PortalServer server = PortalStand.start();
        System.out.println("portal stand-in at " + server.baseUrl() + " (push " + server.push.url() + "), fee and live rooms behind it ("
                + server.fee.baseUrl() + ", " + server.live.baseUrl() + ")");
        PartyServer party = new PartyServer("stubs/server/party/seed.json");
        party.start();
        Stands.party(party, server);
        System.out.println("party stand-in at " + party.baseUrl());
        KindergartenServer kindergarten = new KindergartenServer("stubs/server/kindergarten/seed.json");
        kindergarten.start();
        CardPushServer cards = new CardPushServer();
        cards.start();
        Stands.kindergarten(kindergarten, cards);
        System.out.println("kindergarten stand-in at " + kindergarten.baseUrl() + " (card push " + cards.url() + ")");
        CinemaServer cinema = new CinemaServer("stubs/server/cinema/seed.json");
        cinema.start();
        Stands.cinema(cinema);
        ShopServer shop = new ShopServer("stubs/server/shop/seed.json");
        shop.start();
        Stands.shop(shop);
        CmsServer cms = new CmsServer("stubs/server/cms/seed.json");
        cms.start();
        Stands.community(cms);
        System.out.println("cinema, shop and community stand-ins at " + cinema.baseUrl() + ", " + shop.baseUrl() + ", " + cms.baseUrl());
        // a returning user: the account record LoginActivity saved at the last login
        dbHelper.getInstance(RuntimeEnvironment.getApplication()).saveRecord(
                new AccountRecord("zhangwei", "50010001", "111111", "0000-00-00", "4", "", 3, 1, 6));
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // the splash logs the saved account in, then loads its ads
        final ViewFlipper ads = (ViewFlipper) splash.findViewById(R.id.flipper);
        PortalStand.await(() -> shadowOf(splash).peekNextStartedActivity() != null || ads.getChildCount() > 0);
        Intent next = null;
        for (int i = 0; i < 20 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null)
            throw new AssertionError("SplashActivity opened nothing");
        System.out.println("SplashActivity -> " + next.getComponent().getClassName());
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        PortalStand.await(() -> PortalStand.texts(main).contains("古城往事"));
        System.out.println("visible texts: " + PortalStand.texts(main));
        View screen = main.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/start-screen.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen written to target/start-screen.png");
        for (StandServer s : new StandServer[] {server, party, kindergarten, cinema, shop, cms})
            s.stop();
        cards.stop();
    }
}
