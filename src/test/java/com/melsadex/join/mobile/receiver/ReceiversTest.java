/*
 * Exercises the app's receivers and start service against a live-room server and LiveStand's
 * portal. setUp first asserts that application start queued InitializeService, then starts the
 * server for user 50002. The reminder test books a programme ten minutes ahead, fires the
 * scheduled alarm by hand and reads notification 1. It repeats with push messages switched off and
 * expects no notification. The two login tests reset LoginManager's singleton by reflection. One
 * drops the push connection and the other invalidates the token, and each checks what the server
 * and portal see afterwards.
 */
package com.melsadex.join.mobile.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.OrderListObject;
import com.melsadex.join.homed.message.BaseWebSocketManager;
import com.melsadex.join.homed.mobile.pingyao.account.LoginManager;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.mobile.live.BoActivityDispatch;
import com.melsadex.join.mobile.live.LiveStand;
import com.melsadex.join.mobile.service.InitializeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;

import server.live.LiveRoomServer;

/** The app's start service, the booked-programme reminder, the re-login on a network change and the account-conflict recovery. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LiveRoomServer server;

    @Before
    public void setUp() throws Exception {
        // InitializeService must be the first service the application started;
        // getNextStartedService also takes that intent off the queue.
        assertEquals(InitializeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        server = LiveStand.start("TOKEN_VIEWER", 50002);
    }

    @After
    public void tearDown() {
        LiveStand.stop(server);
    }

    private Notification armAndFireOrderAlarm() throws Exception {
        // The start time is in seconds, 600 s from now: at 1000000 s it is 1000600. The alarm is
        // then checked to trigger before that start, converted to milliseconds.
        long start = System.currentTimeMillis() / 1000 + 600;
        OrderListObject.OrderInfo order = new Gson().fromJson("{\"chnl_id\":\"4200\",\"chnl_name\":\"平遥新闻\",\"event_name\":\"晚间新闻\",\"start_time\":"
                + start + "}", OrderListObject.OrderInfo.class);
        MobileApplication.instance.setAlarm(order);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() < start * 1000);
        // Sending the alarm's PendingIntent by hand fires it at once instead of waiting for the
        // trigger time.
        alarm.operation.send();
        // The result of await is not asserted, so a timeout does not fail here; it only gives the
        // receiver time to ask for media/event/get_order_list before the notification is read.
        LiveStand.await(() -> false == LiveStand.portal.calls.isEmpty() && LiveStand.portal.calls.get(LiveStand.portal.calls.size() - 1).startsWith("media/event/get_order_list"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 is the one read; null means nothing was posted under that id.
        return shadowOf(nm).getNotification(1);
    }

    @Test
    public void orderAlarmRemindsUnlessPushMessagesAreOff() throws Exception {
        Notification shown = armAndFireOrderAlarm();
        assertTrue(shadowOf(shown).getContentText().toString().contains("晚间新闻"));

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // the switch in the settings screen (setting/SetFragment)
        app.getSharedPreferences(AppConfig.PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putBoolean("pushmessage", false).commit();
        // With the pushmessage preference false, the same alarm must leave notification 1 empty.
        assertEquals(null, armAndFireOrderAlarm());
    }

    @Test
    public void networkChangeLogsTheSavedUserBackIn() throws Exception {
        Field instance = LoginManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // a manager of an earlier test's application
        // The socket is aborted, and the server must see 50002 disconnected, before the broadcast,
        // so any reconnect can only come from the network change.
        BaseWebSocketManager.getInstance(app).abortWebsocket();
        assertTrue(LiveStand.await(() -> !server.push().isConnected("50002")));

        // A bare CONNECTIVITY_ACTION with no extras is sent; the saved user must then reconnect to
        // push.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(LiveStand.await(() -> server.push().isConnected("50002")));
    }

    @Test
    public void signInElsewhereDropsTheSessionAndTriesTheGuestLogin() throws Exception {
        Field instance = LoginManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // a manager of an earlier test's application
        // the account signs in on another device: this token is no longer valid
        new java.net.URL(LiveStand.portal.baseUrl() + "account/logout?accesstoken=TOKEN_VIEWER").openStream().close();
        // Opening the anchor centre from a plain activity makes the app act on the logged-out
        // token.
        BoActivityDispatch.getInstance().goBoCenterPage(Robolectric.setupActivity(Activity.class));
        // The portal must see a name_is_uniqueness call, the push link for 50002 must drop, and
        // the login preference must be gone.
        assertTrue(LiveStand.await(() -> LiveStand.portal.calls.toString().contains("account/user/name_is_uniqueness")));
        assertTrue(LiveStand.await(() -> !server.push().isConnected("50002")));
        // getInt with default -1 returns -1 whether the key was removed or stored as -1.
        assertEquals(-1, app.getSharedPreferences("homed", Context.MODE_PRIVATE).getInt("login", -1));
    }
}
