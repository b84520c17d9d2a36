package com.melsadex.join.homed.mobile.pingyao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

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

import server.portal.PortalServer;

/** PortalStand's start, signed in as zhangwei on Wi-Fi, and the list helpers the player tests share. */
public class PlaybackStand {

    public static PortalServer start() throws Exception {
        PortalServer server = PortalStand.start();
        Application app = RuntimeEnvironment.getApplication();
        // signed in as zhangwei, as the login screen leaves the settings
        InputStream in = new URL(server.baseUrl() + "account/login?account=zhangwei&pwd=96e79218965eb72c92a549dd5a330112").openStream();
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
    public static void stop(PortalServer server) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("set", Context.MODE_PRIVATE).edit().clear().commit();
        app.getSharedPreferences("homed", Context.MODE_PRIVATE).edit().clear().commit();
        AppConfig.init(app);
        PortalStand.stop(server);
    }

    /** The texts of every row a list's adapter builds, shown on screen or not. */
    public static List<String> rows(AbsListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            out.addAll(PortalStand.textsOf(list.getAdapter().getView(i, null, list)));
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
}
