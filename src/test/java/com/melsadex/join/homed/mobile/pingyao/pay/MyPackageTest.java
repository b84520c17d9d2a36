/*
 * Checks the 我的套餐 list that ChangeInfoActivity shows in type 19, using the FeeStand session. The
 * first test expects a single paid order from the seed, opens its row and reads the fields of
 * PayHistoryDetailActivity. The second buys a VIP package through the whole flow, with the fee
 * server set to accept payment. That flow runs OrderVipActivity, then OrderDetailActivity, then
 * PayActivity paying from balance. The test then expects the new order as a second row, with a
 * validity range worked out from the current time. Each next screen is built from the intent that
 * getNextStartedActivity captures from the screen before it.
 */
package com.melsadex.join.homed.mobile.pingyao.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.PortalStand;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.account.ChangeInfoActivity;
import com.melsadex.join.homed.util2.TimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 我的套餐 as the user centre opens it (ChangeInfoActivity type 19): the paid orders, and a row's detail. */
@RunWith(RobolectricTestRunner.class)
public class MyPackageTest extends FeeStand {
    @Test
    public void paidPackageRowOpensItsDetail() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChangeInfoActivity.class).putExtra("type", 19);
        ChangeInfoActivity screen = Robolectric.buildActivity(ChangeInfoActivity.class, open).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.listView);
        // The adapter is set only after the order list has loaded, so the test waits for it before
        // counting rows.
        assertTrue(PortalStand.await(() -> list.getAdapter() != null));
        // only the user's paid order, not the TV box's unpaid one
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(((String) list.getAdapter().getItem(0)).startsWith("黄金会员月卡"));
        // The row view is built fresh from the adapter and passed with position 0 and id 0, which
        // is what the screen's item listener receives.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        // Robolectric only records the started intent, so the detail screen is built from it here.
        PayHistoryDetailActivity detail = Robolectric.buildActivity(PayHistoryDetailActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("黄金会员月卡", ((TextView) detail.findViewById(R.id.order_name)).getText().toString());
        // The price is shown in yuan with one decimal place.
        assertEquals("￥15.0", ((TextView) detail.findViewById(R.id.order_price)).getText().toString());
        assertEquals("29990002", ((TextView) detail.findViewById(R.id.order_num)).getText().toString());
        assertEquals("微信支付", ((TextView) detail.findViewById(R.id.pay_type)).getText().toString());
    }

    /** A package bought through 开通VIP and paid is listed with its name, price and month of validity from the order. */
    @Test
    public void boughtVipPackageIsListedWithItsValidity() throws Exception {
        AppConfig.accessToken = "T50000004";
        // With setPaid(true) the fee server accepts the balance payment below. VipOrderTest shows
        // that without it the payment is refused with 购买失败9102.
        server.setPaid(true);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OrderVipActivity.class).putExtra("vodid", "100200300");
        OrderVipActivity vip = Robolectric.buildActivity(OrderVipActivity.class, open).setup().get();
        final ListView packages = (ListView) vip.findViewById(R.id.listview);
        // The wait requires exactly one package row before the order button is pressed.
        assertTrue(PortalStand.await(() -> packages.getAdapter() != null && packages.getAdapter().getCount() == 1));
        packages.getAdapter().getView(0, null, packages).findViewById(R.id.order).performClick();
        final OrderDetailActivity order = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(vip).getNextStartedActivity()).setup().get();
        order.findViewById(R.id.pay).performClick();
        final Intent[] pay = new Intent[1];
        // The one-element array lets the lambda keep the captured intent, and await retries until
        // the order has been created and PayActivity started.
        assertTrue(PortalStand.await(() -> (pay[0] = shadowOf(order).getNextStartedActivity()) != null));
        PayActivity cashier = Robolectric.buildActivity(PayActivity.class, pay[0]).setup().get();
        // Balance must be chosen before paying, because the cashier's first choice, WeChat, sends
        // nothing in this environment.
        cashier.findViewById(R.id.view_balance).performClick();
        cashier.findViewById(R.id.pay).performClick();
        // The cashier finishing is the sign that the payment succeeded.
        assertTrue(PortalStand.await(cashier::isFinishing));

        // The time in seconds is taken after payment. The expected range runs from now to now + 30
        // * 86400, which is 2,592,000 seconds, or thirty days.
        long now = System.currentTimeMillis() / 1000;
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), ChangeInfoActivity.class).putExtra("type", 19);
        ChangeInfoActivity screen = Robolectric.buildActivity(ChangeInfoActivity.class, mine).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.listView);
        assertTrue(PortalStand.await(() -> list.getAdapter() != null));
        assertEquals("黄金会员月卡  有效期:" + TimeFormatter.formatTimestamp(now) + "至" + TimeFormatter.formatTimestamp(now + 30 * 86400),
                list.getAdapter().getItem(1));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        PayHistoryDetailActivity detail = Robolectric.buildActivity(PayHistoryDetailActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // The detail screen opened from the new row shows the ￥15.0 package price.
        assertEquals("￥15.0", ((TextView) detail.findViewById(R.id.order_price)).getText().toString());
    }
}
