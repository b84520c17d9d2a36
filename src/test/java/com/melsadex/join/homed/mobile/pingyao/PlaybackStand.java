package com.melsadex.join.homed.mobile.pingyao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melsadex.join.homed.AppConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import server.portal.PortalServer;

/** The portal stand-in on 127.0.0.1, the app pointed at it through its server settings, signed in as zhangwei. */
public class PlaybackStand {

    public static PortalServer start() throws Exception {
        PortalServer server = new PortalServer("stubs/server/portal/seed.json");
        server.start();
        String base = server.baseUrl();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("set", Context.MODE_PRIVATE).edit()
                .putString("server_slave", base)
                .putString("server_access", base)
                .putString("ws_url", base.replace("http:", "ws:") + "chat")
                .commit();
        InputStream in = new URL(base + "account/login?account=zhangwei&pwd=96e79218965eb72c92a549dd5a330112").openStream();
        JsonObject login = new JsonParser().parse(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
        app.getSharedPreferences("homed", Context.MODE_PRIVATE).edit()
                .putLong(UserMessage.USER_ID, login.get("user_id").getAsLong())
                .putString(UserMessage.ACCESS_TOKEN, login.get("access_token").getAsString())
                .putInt(UserMessage.LOGIN, 1)
                .commit();
        AppConfig.init(app);
        // on Wi-Fi, so the players start without the mobile-data prompt
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        return server;
    }

    /** Stops the stand-in and takes the app's settings and user back to what a fresh start reads. */
    public static void stop(PortalServer server) {
        server.stop();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("set", Context.MODE_PRIVATE).edit().clear().commit();
        app.getSharedPreferences("homed", Context.MODE_PRIVATE).edit().clear().commit();
        AppConfig.init(app);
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
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    /** The texts of every row a list's adapter builds, shown on screen or not. */
    public static List<String> rows(AbsListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            collect(list.getAdapter().getView(i, null, list), out);
        return out;
    }

    /** The view of this id in the rows a list's adapter builds, or null. */
    public static View inRows(AbsListView list, int id) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View found = list.getAdapter().getView(i, null, list).findViewById(id);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Clicks the first view in the tree that listens for clicks (a grid row's cell, say). */
    public static boolean click(View view) {
        if (view.hasOnClickListeners())
            return view.performClick();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (click(((ViewGroup) view).getChildAt(i)))
                    return true;
        return false;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }
}
