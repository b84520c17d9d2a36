/*
 * Base class for the shop tests. Before each test it starts a ShopServer seeded from a JSON file,
 * points the app's shop host at it and sets a fixed member card. After each test it puts both
 * static values back and stops the server.
 */
package com.melsadex.join.homed.mobile.pingyao.taobao;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.mobile.application.MobileApplication;

import org.junit.After;
import org.junit.Before;

import server.shop.ShopServer;

/** The shop tests' stand-in: the shop server on 127.0.0.1 as the shop host, and a member card. */
public abstract class ShopStand {
    static final String CARD = "8100000001";
    protected ShopServer server;
    private String host, card;

    @Before
    public void setUp() throws Exception {
        server = new ShopServer("stubs/server/shop/seed.json");
        server.start();
        // The host and card are saved before anything overwrites them, so tearDown can restore
        // them.
        host = MobileApplication.tbpyUrl;
        card = AppConfig.cardId;
        com.melsadex.join.homed.mobile.pingyao.Stands.shop(server);
        AppConfig.cardId = CARD;
    }

    @After
    public void tearDown() {
        MobileApplication.tbpyUrl = host;
        AppConfig.cardId = card;
        server.stop();
    }
}
