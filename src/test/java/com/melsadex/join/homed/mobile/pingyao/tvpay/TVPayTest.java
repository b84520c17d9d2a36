/*
 * Tests the TV order payment screen that is opened with a scanned order's JSON, using the fee
 * server that FeeStand provides. The first pay attempt fails at billing: the order stays unpaid
 * and the screen stays open. Once the server is told to accept payment, a second attempt marks the
 * order paid and writes its id to the "pay" preferences.
 */
package com.melsadex.join.homed.mobile.pingyao.tvpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.melsadex.join.homed.mobile.pingyao.PortalStand;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.pay.FeeStand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Paying a TV box's order from its QR code (QRZbarActivity hands the code on under "tv_pay_order_info"). */
@RunWith(RobolectricTestRunner.class)
public class TVPayTest extends FeeStand {
    /**
     * Fills the bank card, picture code, phone and SMS code fields, then returns the same activity
     * so the call can wrap the build chain.
     */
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
        // The order's price 990 divided by 100 gives the 9.9 shown as the amount due.
        assertTrue(PortalStand.texts(pay).contains("应付金额：¥9.9"));

        pay.findViewById(R.id.btn_pay).performClick();
        // Waiting until the pay button is clickable again shows the failed attempt has finished,
        // not just that the pay call was sent.
        assertTrue(PortalStand.await(() -> server.calls.contains("feemanager/ordermanager/pay")
                && pay.findViewById(R.id.btn_pay).isClickable()));
        assertEquals("unpaid", server.orders().get(0).get("state").getAsString());
        assertFalse(pay.isFinishing());

        server.setPaid(true);
        pay.findViewById(R.id.btn_pay).performClick();
        // The saved order_id of 29990001 is the sign that the successful payment went through.
        assertTrue(PortalStand.await(() -> "29990001".equals(pay.getSharedPreferences("pay", Context.MODE_PRIVATE).getString("order_id", ""))));
        assertEquals("paid", server.orders().get(0).get("state").getAsString());
    }
}
