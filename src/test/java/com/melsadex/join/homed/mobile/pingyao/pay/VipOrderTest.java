/*
 * Exercises paying for a programme from the player's fee screens, using the FeeStand session and
 * fee server. The first test orders the single VIP package and tries WeChat, then balance while
 * billing fails, then balance after setPaid(true), checking the order state and payment mode each
 * time. The second builds FeeListActivity from a hand-made price response and checks the target,
 * programme and duration of the created order. The last two tests create orders through post, then
 * open WXPayEntryActivity with a pay result. They check that it retries its order-list lookups,
 * shows 查询失败 while the order is unpaid, and shows 支付成功 once it is paid.
 */
package com.melsadex.join.homed.mobile.pingyao.pay;

import com.melsadex.join.homed.mobile.pingyao.wxapi.WXPayEntryActivity;
import android.widget.TextView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.PriceInfoObject;
import com.melsadex.join.homed.mobile.pingyao.Config;
import com.melsadex.join.homed.mobile.pingyao.PortalStand;
import com.melsadex.join.homed.mobile.pingyao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Paying for viewing as the movie player opens it: VIP packages (order, balance payment) and a programme package. */
@RunWith(RobolectricTestRunner.class)
public class VipOrderTest extends FeeStand {
    @Test
    public void packageIsOrderedAndPaidFromBalanceOnlyWhenBillingSucceeds() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OrderVipActivity.class).putExtra("vodid", "100200300");
        final OrderVipActivity vip = Robolectric.buildActivity(OrderVipActivity.class, open).setup().get();
        final ListView list = (ListView) vip.findViewById(R.id.listview);
        assertTrue(PortalStand.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(PortalStand.textsOf(row).contains("黄金会员月卡"));
        row.findViewById(R.id.order).performClick();
        // This intent from the package row opens the order detail screen next.
        Intent detailIntent = shadowOf(vip).getNextStartedActivity();

        final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, detailIntent).setup().get();
        detail.findViewById(R.id.pay).performClick();
        final Intent[] pay = new Intent[1];
        // Once the pay screen has been started, the order exists on the server.
        assertTrue(PortalStand.await(() -> (pay[0] = shadowOf(detail).getNextStartedActivity()) != null));
        // The seed holds two orders, so the one just created is at index 2.
        assertEquals(3, server.orders().size());
        assertEquals(5001, server.orders().get(2).getAsJsonObject("buy").get("targetid").getAsInt());
        // The intent carries 1500 where the screens show ￥15.0, so the fee travels in hundredths
        // of a yuan.
        assertEquals(1500, pay[0].getIntExtra("order_fee", 0));

        final PayActivity cashier = Robolectric.buildActivity(PayActivity.class, pay[0]).setup().get();
        // WeChat, the first choice, needs a WeChat app the phone lacks: nothing is sent
        cashier.findViewById(R.id.pay).performClick();
        assertEquals("微信版本号不支持", ShadowToast.getTextOfLatestToast());
        // Searching server.calls for the pay path shows that the WeChat attempt never reached the
        // server.
        assertTrue(!server.calls.contains("feemanager/ordermanager/pay"));
        cashier.findViewById(R.id.view_balance).performClick();
        cashier.findViewById(R.id.pay).performClick();
        // While the fee server is not set to paid, the balance payment fails with code 9102 in the
        // toast, and the order stays unpaid.
        assertTrue(PortalStand.await(() -> "购买失败9102".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("unpaid", server.orders().get(2).get("state").getAsString());

        server.setPaid(true);
        // The same cashier is reused; only the server's billing outcome has changed.
        cashier.findViewById(R.id.pay).performClick();
        assertTrue(PortalStand.await(cashier::isFinishing));
        assertEquals("paid", server.orders().get(2).get("state").getAsString());
        // The order records payment_mode 1 for the balance choice.
        assertEquals(1, server.orders().get(2).get("payment_mode").getAsInt());
    }

    @Test
    public void programmePackageIsOrderedForThePlayingProgramme() throws Exception {
        // The response lists one target, 8801, with a price amount of 500 and a usable_duration
        // value of 2.
        PriceInfoObject prices = new Gson().fromJson("{\"ret\":0,\"total\":1,\"list\":[{\"target_id\":\"8801\",\"target_type\":1,"
                + "\"target_name\":\"电影单片\",\"price\":[{\"currency\":1,\"amount\":500}],\"usable_duration\":{\"unit\":2,\"value\":2}}]}",
                PriceInfoObject.class);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FeeListActivity.class)
                .putExtra("pay_response", prices).putExtra("vodid", "100200300").putExtra("name", "古城往事");
        FeeListActivity fees = Robolectric.buildActivity(FeeListActivity.class, open).setup().get();
        ListView list = (ListView) fees.findViewById(R.id.listview);
        // The amount of 500 is shown as 5.0元, the same hundredths scale as order_fee.
        assertTrue(PortalStand.textsOf(list.getAdapter().getView(0, null, list)).contains("5.0元"));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(fees).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.pay).performClick();
        // OrderDetailActivity creates the order before it starts the next screen, so the order can
        // be read once a start is recorded.
        assertTrue(PortalStand.await(() -> shadowOf(detail).getNextStartedActivity() != null));
        JsonObject buy = server.orders().get(2).getAsJsonObject("buy");
        assertEquals("8801", buy.get("targetid").getAsString());
        assertEquals("100200300", buy.get("programid").getAsString());
        // The order's duration value of 2 comes from the usable_duration in the price response.
        assertEquals("2", buy.getAsJsonObject("orderduration").get("value").getAsString());
    }

    /** WeChat hands the cashier's result to WXPayEntryActivity, which looks the order up among the paid ones. */
    @Test
    public void weChatPayResultShowsTheOrderOnlyOnceItIsPaid() throws Exception {
        // The order is created straight through the fee API rather than through the screens, so
        // only WXPayEntryActivity is under test here.
        String created = post("create_order", "{\"accesstoken\":\"T50000004\",\"buy\":{\"targetid\":5001}}");
        String id = new Gson().fromJson(created, JsonObject.class).get("order_id").getAsString();
        // the screen reads the session's token where a login keeps it
        Config.access_token = "T50000004";
        AppConfig.sync();
        Intent result = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtra("pay_result", "{\"result\":1,\"order_id\":\"" + id + "\",\"package_id\":\"5001\"}");
        WXPayEntryActivity unpaid = Robolectric.buildActivity(WXPayEntryActivity.class, result).setup().get();
        TextView replay = (TextView) unpaid.findViewById(R.id.tv_replay);
        // three lookups a second apart, then the screen gives up
        for (int i = 0; i < 5 && !"查询失败".equals(replay.getText().toString()); i++) {
            PortalStand.await(() -> false);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        assertEquals("查询失败", replay.getText().toString());

        server.setPaid(true);
        // Paying through the API puts the order in the paid list. A fresh screen built from the
        // same intent should then find it.
        post("pay", "{\"accesstoken\":\"T50000004\",\"orderid\":\"" + id + "\",\"paymentmode\":1}");
        Robolectric.buildActivity(WXPayEntryActivity.class, result).setup();
        assertTrue(PortalStand.await(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    /** A first purchase: the paid list is still empty, and the screen asks again before it gives up. */
    @Test
    public void weChatPayResultAsksAgainWhileNoOrderIsPaidYet() throws Exception {
        String created = post("create_order", "{\"accesstoken\":\"TOKEN_ANCHOR\",\"buy\":{\"targetid\":5001}}");
        String id = new Gson().fromJson(created, JsonObject.class).get("order_id").getAsString();
        Config.access_token = "TOKEN_ANCHOR";
        AppConfig.sync();
        Intent result = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtra("pay_result", "{\"result\":1,\"order_id\":\"" + id + "\",\"package_id\":\"5001\"}");
        final TextView replay = (TextView) Robolectric.buildActivity(WXPayEntryActivity.class, result).setup().get().findViewById(R.id.tv_replay);
        // The condition itself moves the looper on 100 ms per poll, so the screen's delayed
        // retries run while await waits.
        assertTrue(PortalStand.await(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return "查询失败".equals(replay.getText().toString());
        }));
        // Calls are counted by path prefix, so query strings after the path do not affect the
        // count of three.
        assertEquals(3, server.calls.stream().filter(c -> c.startsWith("feemanager/ordermanager/get_order_list")).count());
    }

    /**
     * setDoOutput makes HttpURLConnection send a POST with the JSON as its body to
     * feemanager/ordermanager/<call>. The whole response body is returned; an error status makes
     * getInputStream throw instead.
     */
    private String post(String call, String json) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + "feemanager/ordermanager/" + call).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes("UTF-8"));
        return new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
