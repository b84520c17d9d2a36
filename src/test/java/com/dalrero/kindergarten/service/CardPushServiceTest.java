/*
 * Checks the card-swipe push service end to end. After a parent logs in, MainActivity starts
 * CardPushService, which connects to a CardPushServer as user "1" and turns a pushed swipe into a
 * notification. A second test starts the service while the push server is down and checks that a
 * later start connects to a live one. Stands.kindergarten points the module at a push server
 * before the service starts. Each server is stopped in finally so it stops even when an assertion
 * fails.
 */
package com.dalrero.kindergarten.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dalrero.kindergarten.KgBackend;
import com.dalrero.kindergarten.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.Callable;

import server.kindergarten.CardPushServer;

import static com.dalrero.kindergarten.KgBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardPushServiceTest {
    @After
    public void settle() throws Exception {
        KgBackend.settle();
    }


    @Test
    public void cardSwipeOfTheChildBecomesANotification() throws Exception {
        // Login comes first because the service connects as the logged-in user, id 1 for parent1.
        KgBackend.start();
        KgBackend.login("parent1", "123456", "parent");
        final CardPushServer push = new CardPushServer();
        push.start();
        // Points the module at this push server before any service starts.
        com.melsadex.join.homed.mobile.pingyao.Stands.kindergarten(null, push);
        // Clearing them means the next started service read below is the one MainActivity starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // the application's own InitializeService
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(CardPushService.class.getName(), service.getComponent().getClassName());
            // Robolectric only records started services, so this one is built and started by hand
            // with the intent MainActivity sent.
            Robolectric.buildService(CardPushService.class, service).create().startCommand(0, 1);
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return push.isConnected("1");
                }
            });
            // The name and the time from this push are what the notification text below shows.
            assertTrue(push.cardSwiped("1", "小明", 7, "08:01:02"));
            final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification arrives asynchronously, so the test waits until exactly one has
            // been posted.
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shadowOf(manager).size() == 1;
                }
            });
            Notification notification = shadowOf(manager).getAllNotifications().get(0);
            assertEquals("宝宝打卡", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertEquals("小明打卡成功:08:01:02", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        } finally {
            push.stop();
        }
    }

    @Test
    public void pushConnectsOnTheNextStartAfterAFailedOne() throws Exception {
        KgBackend.start();
        KgBackend.login("parent1", "123456", "parent");
        // Started and stopped at once, so the service's first connection attempt finds nothing
        // listening.
        CardPushServer down = new CardPushServer();
        down.start();
        down.stop();
        com.melsadex.join.homed.mobile.pingyao.Stands.kindergarten(null, down);
        // First start, made while the module still points at the stopped server.
        final ServiceController<CardPushService> service = Robolectric.buildService(CardPushService.class).create().startCommand(0, 1);
        final CardPushServer push = new CardPushServer();
        push.start();
        // The module now points at a live server, which the service should use on its next start.
        com.melsadex.join.homed.mobile.pingyao.Stands.kindergarten(null, push);
        try {
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    if (push.isConnected("1")) {
                        return true;
                    }
                    // Each pass without a connection sends another start command, and that is what
                    // makes the service try again.
                    service.startCommand(0, 2);
                    return false;
                }
            });
        } finally {
            push.stop();
        }
    }
}
