package com.melsadex.join.homed.mobile.pingyao;

import android.app.Application;
import android.content.Context;

import com.melsadex.join.mobile.application.MobileApplication;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import retrofit2.Retrofit;
import server.StandServer;
import server.fee.FeeServer;
import server.kindergarten.CardPushServer;
import server.kindergarten.KindergartenServer;
import server.live.LiveRoomServer;
import server.party.PartyServer;
import server.portal.PortalServer;

/**
 * The one place that points the app's modules at their stand-ins on 127.0.0.1, for the start and
 * the tests alike.
 */
public final class Stands {
    /** the party stand-in the module was last pointed at (the portal shares its accounts with it) */
    private static PartyServer party;

    private Stands() {
    }

    /**
     * Starts the portal stand-in with the fee and live-room stand-ins behind its address (the app's
     * one slave server) and points the portal at it through the settings DomainSetFragment writes.
     */
    public static PortalServer portal() throws Exception {
        PortalServer portal = new PortalServer("stubs/server/portal/seed.json");
        portal.join(new FeeServer("stubs/server/fee/seed.json"), new LiveRoomServer("stubs/server/live/seed.json"), party);
        portal.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("set", Context.MODE_PRIVATE).edit()
                .putString("server_slave", portal.baseUrl())
                .putString("server_access", portal.baseUrl())
                .putString("ws_url", portal.push.url())
                .commit();
        return portal;
    }

    /**
     * Points the party module's back ends at the party stand-in, and builds the module's Retrofit
     * clients again on them (the application's start built them on the default hosts).
     */
    public static void party(PartyServer server, PortalServer portal) throws Exception {
        party = server;
        if (portal != null)
            portal.join(server);
        com.briverex.party.pingyao.config.AppConfig.partyServerUrl = server.url("party");
        com.briverex.party.pingyao.config.AppConfig.accessServerUrl = server.url("access");
        com.briverex.party.pingyao.config.AppConfig.slaveServerUrl = server.url("slave");
        com.briverex.party.pingyao.config.AppConfig.statServerUrl = server.url("stat");
        com.briverex.party.pingyao.config.AppConfig.uploadServerUrl = server.url("upload");
        for (Class<?> c : new Class<?>[] {com.briverex.party.pingyao.http.client.PartyRetrofitManager.class,
                com.briverex.party.pingyao.http.client.AccessRetrofitManager.class,
                com.briverex.party.pingyao.http.client.SlaveRetrofitManager.class}) {
            java.lang.reflect.Constructor<?> make = c.getDeclaredConstructor();
            make.setAccessible(true);
            Field retrofit = c.getDeclaredField("retrofit");
            retrofit.setAccessible(true);
            retrofit.set(c.getMethod("getInstance").invoke(null), retrofit.get(make.newInstance()));
        }
        com.briverex.party.pingyao.a.AppManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /**
     * Points the kindergarten module at its back end (calls and uploads) and its card push (either
     * may be null), and builds its Retrofit again if it was built on another host.
     */
    public static void kindergarten(KindergartenServer server, CardPushServer push) throws Exception {
        if (push != null)
            com.dalrero.kindergarten.config.AppConfig.socketUrl = push.url();
        if (server == null)
            return;
        String base = server.baseUrl() + KindergartenServer.ROOT;
        com.dalrero.kindergarten.config.AppConfig.serverUrl = base;
        com.dalrero.kindergarten.config.AppConfig.uploadUrl = base;
        com.dalrero.kindergarten.http.retrofit.RetrofitManager manager = com.dalrero.kindergarten.http.retrofit.RetrofitManager.getInstance();
        Field field = manager.getClass().getDeclaredField("retrofit");
        field.setAccessible(true);
        Retrofit retrofit = (Retrofit) field.get(manager);
        if (!retrofit.baseUrl().toString().equals(base)) {
            field.set(manager, retrofit.newBuilder().baseUrl(base).build());
            if (com.dalrero.kindergarten.application.App.instance != null)
                com.dalrero.kindergarten.application.App.instance.api = manager.createService(com.dalrero.kindergarten.http.api.AttendanceApi.class);
        }
    }

    /** The cinema's host. */
    public static void cinema(StandServer server) {
        MobileApplication.pyticketUrl = server.baseUrl();
    }

    /** The TV shop's host. */
    public static void shop(StandServer server) {
        MobileApplication.tbpyUrl = server.baseUrl();
    }

    /** The community CMS host. */
    public static void community(StandServer server) {
        MobileApplication.pytwUrl = server.baseUrl();
    }
}
