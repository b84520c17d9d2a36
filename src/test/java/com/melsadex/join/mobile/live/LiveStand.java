package com.melsadex.join.mobile.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.message.BaseWebSocketManager;
import com.melsadex.join.homed.mobile.pingyao.Stands;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Callable;

import server.live.LiveRoomServer;
import server.portal.PortalServer;

/**
 * Runs the portal stand-in with the live rooms behind its address on 127.0.0.1, points the app at
 * it through the server settings (DomainSetFragment's "set" prefs) and loads a seed user as the
 * saved login, the way the program starts (AppConfig.init, then loadUserState with the message socket).
 */
public class LiveStand {

    private static String slave, access, ws;
    /** the portal the live rooms answer behind */
    public static PortalServer portal;

    public static LiveRoomServer start(String token, long userId) throws Exception {
        slave = Config.SERVER_SLAVE;
        access = Config.SERVER_ACCESS;
        ws = Config.WS_URL;
        portal = Stands.portal();
        LiveRoomServer server = portal.live;
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("homed", Context.MODE_PRIVATE).edit()
                .putLong("userid", userId)
                .putString("access_token", token)
                .putInt("login", 1)
                .commit();
        AppConfig.init(app);
        AppConfig.loadUserState(app, true);
        // the device is on wifi (else the rooms first ask before playing over mobile data)
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        return server;
    }

    /** Closes the socket, stops the servers and puts the settings back. */
    public static void stop(LiveRoomServer server) {
        BaseWebSocketManager.getInstance(RuntimeEnvironment.getApplication()).abortWebsocket();
        portal.stop();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("set", Context.MODE_PRIVATE).edit()
                .putString("server_slave", slave).putString("server_access", access).putString("ws_url", ws).commit();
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
}
