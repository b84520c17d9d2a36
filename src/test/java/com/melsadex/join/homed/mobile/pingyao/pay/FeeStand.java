/*
 * Base class for the fee tests. setUp takes the portal from Stands and exposes its fee server as
 * server. It saves the server addresses, tokens and login state, then signs in as T50000004 with
 * loginState 1. tearDown restores all of these, clears the "set" preferences, syncs and stops the
 * portal.
 */
package com.melsadex.join.homed.mobile.pingyao.pay;

import android.content.Context;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.Config;
import com.melsadex.join.homed.mobile.pingyao.Stands;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import server.fee.FeeServer;
import server.portal.PortalServer;

/** The fee tests' stand-in: the fee server behind the portal's (slave) address, and limei's session (T50000004). */
public abstract class FeeStand {
    protected PortalServer portal;
    protected FeeServer server;
    /**
     * These are the pre-test values that tearDown restores.
     */
    private String slave, access, token, sessionToken;
    private int login;

    @Before
    public void setUp() throws Exception {
        portal = Stands.portal();
        server = portal.fee;
        slave = Config.SERVER_SLAVE;
        access = Config.SERVER_ACCESS;
        AppConfig.reload(RuntimeEnvironment.getApplication());
        token = AppConfig.accessToken;
        sessionToken = Config.access_token;
        login = AppConfig.loginState;
        // The chained assignment gives both token fields the same value.
        AppConfig.accessToken = AppConfig.ACCESS_TOKEN = "T50000004";
        AppConfig.loginState = 1;
    }

    @After
    public void tearDown() {
        Config.access_token = sessionToken;
        AppConfig.accessToken = AppConfig.ACCESS_TOKEN = token;
        AppConfig.loginState = login;
        // commit writes synchronously, so the next test starts with an empty "set" preference
        // file.
        RuntimeEnvironment.getApplication().getSharedPreferences("set", Context.MODE_PRIVATE).edit().clear().commit();
        Config.SERVER_SLAVE = slave;
        Config.SERVER_ACCESS = access;
        AppConfig.sync();
        portal.stop();
    }
}
