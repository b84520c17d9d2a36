/*
 * Tests the shop cart, opened with type 4, using ShopStand's server and card. A shop row opens the
 * same activity with that shop's goods, and each test follows the started intents into the next
 * screen. The cases are: one shop's goods becoming an order paid by card; goods ticked in edit
 * mode checking out with their total; deleting whole shops in edit mode by hand, after select all,
 * while scrolling, and after select all is turned off; edit tapped before the cart loads; leaving
 * before it loads; and quantity changes. Most checks poll the server's cart and orders, because
 * every change goes through an asynchronous request.
 */
package com.melsadex.join.homed.mobile.pingyao.taobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;


/** The shop's cart (title bar cart, type 4): one shop's goods to a confirmed order, paid by card. */
@RunWith(RobolectricTestRunner.class)
public class ShopOrderTest extends ShopStand {
    /**
     * The login state found before each test; it is put back afterwards because
     * AppConfig.loginState is static and shared by every test in the process.
     */
    private int login;

    @Before
    public void logIn() {
        login = AppConfig.loginState;
        // Every test in the class runs with the static login state set to 1.
        AppConfig.loginState = 1;
    }

    @After
    public void logOut() {
        AppConfig.loginState = login;
    }

    @Test
    public void cartOfOneShopBecomesAnOrderToTheDefaultAddress() throws Exception {
        Intent carts = new Intent(RuntimeEnvironment.getApplication(), TaoBaoPYActivity.class).putExtra("type", 4);
        final TaoBaoPYActivity shops = Robolectric.buildActivity(TaoBaoPYActivity.class, carts).setup().get();
        final ListView shopList = (ListView) shops.findViewById(R.id.listview);
        // The shop list fills from the server, so the test waits for the shop's row.
        assertTrue(PortalStand.await(() -> ShopBrowseTest.row(shopList, "古城特产店") != null));
        ShopBrowseTest.tap(ShopBrowseTest.row(shopList, "古城特产店"), "古城特产店");
        // Tapping the shop's name starts the same activity again, this time for that shop's goods.
        Intent cartIntent = shadowOf(shops).getNextStartedActivity();

        final TaoBaoPYActivity cart = Robolectric.buildActivity(TaoBaoPYActivity.class, cartIntent).setup().get();
        final ListView goods = (ListView) cart.findViewById(R.id.listview);
        assertTrue(PortalStand.await(() -> ShopBrowseTest.row(goods, "平遥牛肉礼盒") != null));
        // The all-goods check box ticks the only product, so the total becomes its price.
        cart.findViewById(R.id.checkboxView).performClick();
        // The total text keeps its own spacing, and the comparison is exact.
        assertTrue(PortalStand.await(() -> PortalStand.texts(cart).contains("合计： ￥  98.00元")));
        cart.findViewById(R.id.gobuy).performClick();
        // Checking out starts OrderConfirmActivity.
        Intent confirmIntent = shadowOf(cart).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), confirmIntent.getComponent().getClassName());

        final OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, confirmIntent).setup().get();
        // The confirm page loads the default address, and the consignee line shows once it has
        // arrived.
        assertTrue(PortalStand.await(() -> PortalStand.texts(confirm).contains("收货人：张伟")));
        confirm.findViewById(R.id.btn_submit).performClick();
        final Intent[] started = new Intent[1];
        // Submitting places the order and then starts the payment page; the assignment inside the
        // condition keeps that intent for later.
        assertTrue(PortalStand.await(() -> (started[0] = shadowOf(confirm).getNextStartedActivity()) != null));
        // The server already held one order, so the new one is second, at index 1, with the
        // product's name and the default address.
        assertEquals(2, server.orders().size());
        assertEquals("平遥牛肉礼盒", server.orders().get(1).get("commodityName").getAsString());
        assertEquals("山西省晋中市平遥县古城东街12号", server.orders().get(1).get("address").getAsString());
        // The ordered line leaves the cart, and only the other shop's line remains.
        assertTrue(PortalStand.await(() -> server.cartOf(ShopBrowseTest.CARD).size() == 1));

        // pay by card: billing answers unpaid until the test lets it pay
        PaySelectActivity select = Robolectric.buildActivity(PaySelectActivity.class, started[0]).setup().get();
        // Card payment is chosen before submit, so submit opens the add-card page.
        select.findViewById(R.id.card_pay).performClick();
        select.findViewById(R.id.btn_submit).performClick();
        Intent cardIntent = shadowOf(select).getNextStartedActivity();
        final AddBankCardActivity card = Robolectric.buildActivity(AddBankCardActivity.class, cardIntent).setup().get();
        ((EditText) card.findViewById(R.id.et_card_num)).setText("6222020200112233445");
        ((EditText) card.findViewById(R.id.et_phone_num)).setText("13800000001");
        card.findViewById(R.id.btn_post_msg).performClick();
        // A toast confirms that the code was requested.
        assertTrue(PortalStand.await(() -> "验证码已发至你的手机".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) card.findViewById(R.id.et_msg_valid)).setText("123456");
        card.findViewById(R.id.btn_submit).performClick();
        // While the server reports the order unpaid, submitting the code shows an
        // incomplete-payment toast and the order stays in state 1.
        assertTrue(PortalStand.await(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("1", server.orders().get(1).get("state").getAsString());

        // Once the server reports it paid, the same code is submitted again and the order moves to
        // state 2.
        server.setPaid(true);
        ((EditText) card.findViewById(R.id.et_msg_valid)).setText("123456");
        card.findViewById(R.id.btn_submit).performClick();
        assertTrue(PortalStand.await(() -> "2".equals(server.orders().get(1).get("state").getAsString())));
    }

    @Test
    public void goodsTickedWhileEditingAreCheckedOutWithTheirTotal() throws Exception {
        Intent carts = new Intent(RuntimeEnvironment.getApplication(), TaoBaoPYActivity.class).putExtra("type", 4);
        final TaoBaoPYActivity shops = Robolectric.buildActivity(TaoBaoPYActivity.class, carts).setup().get();
        final ListView shopList = (ListView) shops.findViewById(R.id.listview);
        assertTrue(PortalStand.await(() -> ShopBrowseTest.row(shopList, "古城特产店") != null));
        ShopBrowseTest.tap(ShopBrowseTest.row(shopList, "古城特产店"), "古城特产店");

        final TaoBaoPYActivity cart = Robolectric.buildActivity(TaoBaoPYActivity.class, shadowOf(shops).getNextStartedActivity()).setup().get();
        final ListView goods = (ListView) cart.findViewById(R.id.listview);
        assertTrue(PortalStand.await(() -> ShopBrowseTest.row(goods, "平遥牛肉礼盒") != null));
        // The first title-bar tap turns edit mode on; clicking the product's item ticks it there,
        // and the second tap leaves edit mode.
        cart.findViewById(R.id.title_right).performClick();
        for (int i = 0; i < goods.getAdapter().getCount(); i++)
            if (PortalStand.textsOf(goods.getAdapter().getView(i, null, goods)).contains("平遥牛肉礼盒"))
                goods.performItemClick(null, i, i);
        cart.findViewById(R.id.title_right).performClick();
        assertTrue(PortalStand.await(() -> PortalStand.texts(cart).contains("合计： ￥  98.00元")));
        // The checkout button counts one ticked item.
        assertTrue(PortalStand.texts(cart).contains("去结算(1)"));
        cart.findViewById(R.id.gobuy).performClick();
        // The ticked total goes to the next screen as the count extra.
        assertEquals("98.00", shadowOf(cart).getNextStartedActivity().getStringExtra("count"));
    }

    @Test
    public void afterEveryShopIsDeletedByHandNewGoodsAreNotTicked() throws Exception {
        Intent carts = new Intent(RuntimeEnvironment.getApplication(), TaoBaoPYActivity.class).putExtra("type", 4);
        // The controller is kept so the activity can be paused and resumed later.
        ActivityController<TaoBaoPYActivity> controller = Robolectric.buildActivity(TaoBaoPYActivity.class, carts).setup();
        final ListView shopList = (ListView) controller.get().findViewById(R.id.listview);
        assertTrue(PortalStand.await(() -> ShopBrowseTest.row(shopList, "晋中粮油") != null));
        // In edit mode, tapping a shop's name ticks that shop's row.
        controller.get().findViewById(R.id.title_right).performClick();
        View first = ShopBrowseTest.row(shopList, "古城特产店"), second = ShopBrowseTest.row(shopList, "晋中粮油");
        ShopBrowseTest.tap(first, "古城特产店");
        ShopBrowseTest.tap(second, "晋中粮油");
        controller.get().findViewById(R.id.delete).performClick();
        // Deleting both ticked shops empties the card's cart on the server.
        assertTrue(PortalStand.await(() -> server.cartOf(ShopBrowseTest.CARD).isEmpty()));

        // goods of both shops go into the cart again, and the user comes back to it
        for (String id : new String[] {"101", "201"})
            new URL(MobileApplication.tbpyUrl + "dlShopping/tvshopping/addCartList?cardId=" + ShopBrowseTest.CARD + "&proId=" + id).openStream().close();
        // Pausing and resuming makes the activity load the cart again, so the two shop rows come
        // back.
        controller.pause().resume();
        assertTrue(PortalStand.await(() -> ShopBrowseTest.row(shopList, "晋中粮油") != null));
        // Only the first shop is ticked now; the second must not come back ticked from the earlier
        // selection.
        ShopBrowseTest.tap(ShopBrowseTest.row(shopList, "古城特产店"), "古城特产店");
        controller.get().findViewById(R.id.delete).performClick();
        assertTrue(PortalStand.await(() -> server.cartOf(ShopBrowseTest.CARD).size() == 1));
        // Only the untouched second shop's product remains.
        assertEquals("201", server.cartOf(ShopBrowseTest.CARD).get(0).get("proId").getAsString());
    }

    @Test
    public void shopUnpickedAfterSelectAllStaysInTheCart() throws Exception {
        // Two shop rows fit on the class's default screen.
        TaoBaoPYActivity shops = cartInEditMode(2);
        ListView shopList = (ListView) shops.findViewById(R.id.listview);
        // Select all ticks every shop, and idling applies that to the rows before one is tapped.
        shops.findViewById(R.id.allSelect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the first shop again unticks it, so delete removes only the second shop and
        // product 101 stays.
        ShopBrowseTest.tap(shopList.getChildAt(0), "古城特产店");
        shops.findViewById(R.id.delete).performClick();
        assertTrue(PortalStand.await(() -> server.cartOf(ShopBrowseTest.CARD).size() == 1));
        assertEquals("101", server.cartOf(ShopBrowseTest.CARD).get(0).get("proId").getAsString());
    }

    /** The cart in edit mode, once its list shows this many shop rows (one on a short screen, as for a long cart). */
    private TaoBaoPYActivity cartInEditMode(int rowsShown) throws Exception {
        Intent carts = new Intent(RuntimeEnvironment.getApplication(), TaoBaoPYActivity.class).putExtra("type", 4);
        final TaoBaoPYActivity shops = Robolectric.buildActivity(TaoBaoPYActivity.class, carts).setup().get();
        final ListView shopList = (ListView) shops.findViewById(R.id.listview);
        // Waiting for exactly this many laid-out rows also waits for the cart to load; the
        // title-bar tap then enters edit mode.
        assertTrue(PortalStand.await(() -> shopList.getChildCount() == rowsShown));
        shops.findViewById(R.id.title_right).performClick();
        return shops;
    }

    private static void scrollTo(ListView list, int position) {
        // setSelection scrolls the given position to the top, and idling lays the rows out so
        // getChildAt(0) is that position's row.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = "h180dp")
    public void shopsPickedWhileScrollingAreAllDeleted() throws Exception {
        // On a 180dp screen only one shop row shows at a time, so each pick happens at a different
        // scroll position.
        TaoBaoPYActivity shops = cartInEditMode(1);
        ListView shopList = (ListView) shops.findViewById(R.id.listview);
        ShopBrowseTest.tap(shopList.getChildAt(0), "古城特产店");
        scrollTo(shopList, 1);
        ShopBrowseTest.tap(shopList.getChildAt(0), "晋中粮油");
        // Scrolling back recycles the row views, so the second shop's tick must survive while it
        // is off screen; delete must then remove both shops and empty the cart.
        scrollTo(shopList, 0);
        shops.findViewById(R.id.delete).performClick();
        assertTrue(PortalStand.await(() -> server.cartOf(ShopBrowseTest.CARD).isEmpty()));
    }

    @Test
    @Config(qualifiers = "h180dp")
    public void selectAllTurnedOffAlsoUnselectsShopsOffScreen() throws Exception {
        TaoBaoPYActivity shops = cartInEditMode(1);
        ListView shopList = (ListView) shops.findViewById(R.id.listview);
        // Select all is turned on with the first row showing and then off with the second row
        // showing.
        shops.findViewById(R.id.allSelect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        scrollTo(shopList, 1);
        shops.findViewById(R.id.allSelect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the second shop is then ticked, so the first shop's product 101 must stay, which
        // shows that turning select all off also cleared the row that was off screen.
        ShopBrowseTest.tap(shopList.getChildAt(0), "晋中粮油");
        shops.findViewById(R.id.delete).performClick();
        assertTrue(PortalStand.await(() -> server.cartOf(ShopBrowseTest.CARD).size() == 1));
        assertEquals("101", server.cartOf(ShopBrowseTest.CARD).get(0).get("proId").getAsString());
    }

    @Test
    public void editTappedBeforeTheCartArrivesWaitsForIt() throws Exception {
        Intent carts = new Intent(RuntimeEnvironment.getApplication(), TaoBaoPYActivity.class).putExtra("type", 4);
        final TaoBaoPYActivity shops;
        // Holding the server's lock across setup and the edit tap makes the tap land while the
        // cart request is still waiting.
        synchronized (server) {
            shops = Robolectric.buildActivity(TaoBaoPYActivity.class, carts).setup().get();
            shops.findViewById(R.id.title_right).performClick();
        }
        final ListView shopList = (ListView) shops.findViewById(R.id.listview);
        // Once the lock is released, the cart arrives and the test waits for the second shop's
        // row.
        assertTrue(PortalStand.await(() -> ShopBrowseTest.row(shopList, "晋中粮油") != null));
        shops.findViewById(R.id.title_right).performClick();
        // After the second tap, the finish label must be on screen.
        assertTrue(PortalStand.texts(shops).contains("完成"));
    }

    @Test
    public void leavingTheCartBeforeItArrivesIsQuiet() throws Exception {
        Intent carts = new Intent(RuntimeEnvironment.getApplication(), TaoBaoPYActivity.class).putExtra("type", 4);
        synchronized (server) {
            // the cart answer waits until the user has left the screen
            Robolectric.buildActivity(TaoBaoPYActivity.class, carts).setup().pause().stop().destroy();
        }
        // The half second lets the held answer arrive once the lock is released, and idling then
        // runs any callbacks it posted to the destroyed activity; the test passes if nothing
        // throws.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cartLineQuantityChangesOnTheServer() throws Exception {
        Intent carts = new Intent(RuntimeEnvironment.getApplication(), TaoBaoPYActivity.class).putExtra("type", 4);
        final TaoBaoPYActivity shops = Robolectric.buildActivity(TaoBaoPYActivity.class, carts).setup().get();
        final ListView shopList = (ListView) shops.findViewById(R.id.listview);
        assertTrue(PortalStand.await(() -> ShopBrowseTest.row(shopList, "晋中粮油") != null));
        ShopBrowseTest.tap(ShopBrowseTest.row(shopList, "晋中粮油"), "晋中粮油");

        final TaoBaoPYActivity cart = Robolectric.buildActivity(TaoBaoPYActivity.class, shadowOf(shops).getNextStartedActivity()).setup().get();
        final ListView goods = (ListView) cart.findViewById(R.id.listview);
        // The second shop's line shows a quantity of 2, so a row holding that exact text is that
        // line.
        assertTrue(PortalStand.await(() -> ShopBrowseTest.row(goods, "2") != null));
        // The add button raises the card's second cart line on the server to 3, and the row then
        // shows 3.
        ShopBrowseTest.row(goods, "2").findViewById(R.id.add).performClick();
        assertTrue(PortalStand.await(() -> server.cartOf(ShopBrowseTest.CARD).get(1).get("quantity").getAsInt() == 3));
        assertTrue(PortalStand.await(() -> ShopBrowseTest.row(goods, "3") != null));
        // Minus brings the same line back down to 2 on the server.
        ShopBrowseTest.row(goods, "3").findViewById(R.id.minus).performClick();
        assertTrue(PortalStand.await(() -> server.cartOf(ShopBrowseTest.CARD).get(1).get("quantity").getAsInt() == 2));
    }
}
