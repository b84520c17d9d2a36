/*
 * Checks that TokenCheckerService logs a password user in again when the Wi-Fi address changes.
 * The test saves the slave, access and websocket settings and starts the portal from
 * Stands.portal. It writes a saved login into the homed preferences, loads AppConfig and creates
 * the service, then reports Wi-Fi connections at two different addresses. It passes once the
 * portal has received an account/login call and accepts the token AppConfig now holds. tearDown
 * aborts the websocket, stops the portal, writes the saved settings back into the set preferences,
 * clears homed and reloads AppConfig.
 */
package com.melsadex.join.mobile.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.message.BaseWebSocketManager;
import com.melsadex.join.mobile.live.LiveStand;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

import server.portal.PortalServer;

/** A signed-in user whose address changes logs in again and keeps working with the new token. */
@RunWith(RobolectricTestRunner.class)
public class TokenCheckerServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private PortalServer server;
    private String slave, access, ws;

    @After
    public void tearDown() {
        BaseWebSocketManager.getInstance(app).abortWebsocket();
        server.stop();
        app.getSharedPreferences("set", Context.MODE_PRIVATE).edit()
                .putString("server_slave", slave).putString("server_access", access).putString("ws_url", ws).commit();
        app.getSharedPreferences("homed", Context.MODE_PRIVATE).edit().clear().commit();
        AppConfig.init(app);
    }

    /**
     * Makes the shadows report a connected Wi-Fi network at the given address, then broadcasts
     * CONNECTIVITY_ACTION. The broadcast comes last so that any receiver reading the network state
     * sees the new address.
     */
    private void onWifiAt(String ip) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // The arguments are the detailed state, type Wi-Fi, subtype 0, available true and state
        // CONNECTED.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void addressChangeLogsInAgain() throws Exception {
        slave = Config.SERVER_SLAVE;
        access = Config.SERVER_ACCESS;
        ws = Config.WS_URL;
        server = com.melsadex.join.homed.mobile.pingyao.Stands.portal();
        // the saved login of a user who signed in with his password
        app.getSharedPreferences("homed", Context.MODE_PRIVATE).edit().putLong("userid", 50010001L).putInt("login", 1)
                .putString("username", "zhangwei").putString("password", "96244031016f096de0d8ceff486d16f7")
                .putString("access_token", "TOKEN_OF_THE_OLD_ADDRESS").commit();
        // init follows the commit so that AppConfig is loaded with the saved login already in the
        // preferences.
        AppConfig.init(app);
        Robolectric.buildService(TokenCheckerService.class).create();

        // Two addresses are reported in turn, so the second connection differs from the first.
        onWifiAt("192.168.1.5");
        onWifiAt("10.0.0.7");
        // Only the login call is looked for in the portal's call log, which may hold other calls
        // too.
        assertTrue(LiveStand.await(() -> server.calls.toString().contains("account/login?")));
        // The portal accepting AppConfig.accessToken, not just receiving the login call, shows the
        // app kept the token the new login returned.
        assertTrue(LiveStand.await(() -> server.tokenValid(AppConfig.accessToken)));
    }
}
