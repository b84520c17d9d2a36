package com.melsadex.join.homed.mobile.pingyao;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.melsadex.join.homed.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import server.portal.PortalServer;

/**
 * The start run (not part of the test suite): mvn -B test -Dtest=StartRun -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the portal stand-in, launches SplashActivity, idles until MainActivity shows, prints the
 * visible texts and writes the screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    @Test
    public void run() throws Exception {
        final PortalServer server = PortalStand.start();
        System.out.println("portal stand-in at " + server.baseUrl());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        PortalStand.await(() -> server.tokenValid(AppConfig.accessToken));
        Intent next = null;
        for (int i = 0; i < 20 && next == null; i++) {
            Thread.sleep(100);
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
        server.stop();
    }
}
