package com.melsadex.join.homed.mobile.pingyao.tvpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.Config;
import com.melsadex.join.homed.mobile.pingyao.PortalStand;
import com.melsadex.join.homed.mobile.pingyao.Stands;
import com.melsadex.join.homed.mobile.pingyao.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.fee.FeeServer;
import server.portal.PortalServer;

/** Paying a TV box's order from its QR code (QRZbarActivity hands the code on under "tv_pay_order_info"). */
@RunWith(RobolectricTestRunner.class)
public class TVPayTest {
    private FeeServer server;
    private PortalServer portal;
    private String token, slave, access;
    private int login;

    @Before
    public void setUp() throws Exception {
        // the fee stand-in answers behind the portal's (slave) address
        portal = Stands.portal();
        server = portal.fee;
        slave = Config.SERVER_SLAVE;
        access = Config.SERVER_ACCESS;
        AppConfig.reload(RuntimeEnvironment.getApplication());
        token = AppConfig.accessToken;
        AppConfig.accessToken = "T50000004";
        login = AppConfig.loginState;
        AppConfig.loginState = 1;
    }

    @After
    public void tearDown() {
        AppConfig.accessToken = token;
        AppConfig.loginState = login;
        RuntimeEnvironment.getApplication().getSharedPreferences("set", Context.MODE_PRIVATE).edit().clear().commit();
        Config.SERVER_SLAVE = slave;
        Config.SERVER_ACCESS = access;
        AppConfig.sync();
        portal.stop();
    }

    private static TVPayComfirmActivity fill(TVPayComfirmActivity pay) {
        ((EditText) pay.findViewById(R.id.et_bankcard)).setText("6222020200112233445");
        ((EditText) pay.findViewById(R.id.et_picture_code)).setText("x7k2");
        ((EditText) pay.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) pay.findViewById(R.id.et_code)).setText("246810");
        return pay;
    }

    @Test
    public void scannedOrderIsPaidOnlyWhenBillingSucceeds() throws Exception {
        Intent scanned = new Intent(RuntimeEnvironment.getApplication(), TVPayComfirmActivity.class)
                .putExtra("tv_pay_order_info", "{\"orderid\":\"29990001\",\"productname\":\"少儿英语\",\"price\":\"990\"}");
        final TVPayComfirmActivity pay = fill(Robolectric.buildActivity(TVPayComfirmActivity.class, scanned).setup().get());
        assertTrue(PortalStand.texts(pay).contains("应付金额：¥9.9"));

        pay.findViewById(R.id.btn_pay).performClick();
        assertTrue(PortalStand.await(() -> server.calls.contains("feemanager/ordermanager/pay")
                && pay.findViewById(R.id.btn_pay).isClickable()));
        assertEquals("unpaid", server.orders().get(0).get("state").getAsString());
        assertFalse(pay.isFinishing());

        server.setPaid(true);
        pay.findViewById(R.id.btn_pay).performClick();
        assertTrue(PortalStand.await(() -> "29990001".equals(pay.getSharedPreferences("pay", Context.MODE_PRIVATE).getString("order_id", ""))));
        assertEquals("paid", server.orders().get(0).get("state").getAsString());
    }
}
