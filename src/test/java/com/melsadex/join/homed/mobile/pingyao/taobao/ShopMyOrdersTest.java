package com.melsadex.join.homed.mobile.pingyao.taobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.PortalStand;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.mobile.application.MobileApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.shop.ShopServer;

/** My shop orders (title bar user, type 3): an order on its way is confirmed as received. */
@RunWith(RobolectricTestRunner.class)
public class ShopMyOrdersTest {
    private ShopServer server;
    private String host, card;

    @Before
    public void setUp() throws Exception {
        server = new ShopServer("stubs/server/shop/seed.json");
        server.start();
        host = MobileApplication.tbpyUrl;
        card = AppConfig.cardId;
        MobileApplication.tbpyUrl = server.baseUrl();
        AppConfig.cardId = ShopBrowseTest.CARD;
    }

    @After
    public void tearDown() {
        MobileApplication.tbpyUrl = host;
        AppConfig.cardId = card;
        server.stop();
    }

    @Test
    public void orderOnItsWayIsConfirmedAsReceived() throws Exception {
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), TaoBaoPYActivity.class).putExtra("type", 3);
        final TaoBaoPYActivity center = Robolectric.buildActivity(TaoBaoPYActivity.class, mine).setup().get();
        center.findViewById(R.id.layout_unreceive).performClick();
        final ViewPager pager = (ViewPager) center.findViewById(R.id.order_pager);
        final ListView[] list = new ListView[1];
        assertTrue(PortalStand.await(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                ListView l = (ListView) pager.getChildAt(i).findViewById(R.id.listview);
                if (l.getAdapter() != null && ShopBrowseTest.row(l, "确认收货") != null)
                    list[0] = l;
            }
            return list[0] != null;
        }));
        assertTrue(PortalStand.textsOf(ShopBrowseTest.row(list[0], "确认收货")).contains("合计：￥ 220.00"));
        ShopBrowseTest.row(list[0], "确认收货").findViewById(R.id.btn_white).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(PortalStand.await(() -> "3".equals(server.orders().get(0).get("state").getAsString())));
    }
}
