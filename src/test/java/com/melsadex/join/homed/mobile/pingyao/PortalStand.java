package com.melsadex.join.homed.mobile.pingyao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.mobile.service.TokenCheckerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.portal.PortalServer;

/** Runs the portal stand-in on 127.0.0.1 (with the fee and live rooms behind it) and points the app at it through the server settings. */
public class PortalStand {

    public static PortalServer start() throws Exception {
        forgetEarlierApp();
        PortalServer server = Stands.portal();
        // Robolectric hands bindService (MainActivity's TokenCheckerService) the service's own
        // binder only when told which it is.
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TokenCheckerService.class),
                Robolectric.setupService(TokenCheckerService.class).onBind(null));
        // what the start loads: these settings and a fresh install's (empty) user state
        AppConfig.init(app);
        return server;
    }

    /**
     * Stops the stand-in and drops the singletons that keep this test's application, its
     * preferences and its database (the next test runs in a new application).
     */
    public static void stop(PortalServer server) throws Exception {
        server.stop();
        forgetEarlierApp();
    }

    /** Drops the singletons that an earlier test bound to its own Application (one per process in the app). */
    private static void forgetEarlierApp() throws Exception {
        java.lang.reflect.Field connection = com.melsadex.join.homed.message.BaseWebSocketManager.class.getDeclaredField("instance");
        connection.setAccessible(true);
        if (connection.get(null) != null)
            ((com.melsadex.join.homed.message.BaseWebSocketManager) connection.get(null)).abortWebsocket();
        for (Class<?> c : new Class<?>[] {com.melsadex.join.homed.mobile.pingyao.account.LoginManager.class,
                com.melsadex.join.homed.util.UserPrefs.class, com.melsadex.join.homed.database.dbHelper.class,
                com.melsadex.join.homed.util.ApiClient.class, com.melsadex.join.homed.action.UserActionPoster.class,
                com.melsadex.join.homed.message.BaseWebSocketManager.class,
                com.melsadex.join.homed.mobile.pingyao.control.StbController.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // the login state and type tree the app keeps in statics, back to a first start's
        android.app.Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(AppConfig.userPrefsName, Context.MODE_PRIVATE).edit().clear().commit();
        AppConfig.loadUserState(app, false);
        MobileApplication.setTypeData(null);
        com.melsadex.join.homed.mobile.pingyao.message.WebSocketManager.sManager = null;
        com.melsadex.join.homed.mobile.pingyao.control.MessageDispatcher.controller = null;
    }

    /** Idles the main looper while background calls run, until the condition holds (or 10 s pass). */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return true;
            Thread.sleep(25);
        }
        return false;
    }

    /** The texts of the visible text views, in layout order. */
    public static List<String> texts(Activity activity) {
        return textsOf(activity.getWindow().getDecorView());
    }

    public static List<String> textsOf(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0)
                out.add(text.toString());
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }
}
