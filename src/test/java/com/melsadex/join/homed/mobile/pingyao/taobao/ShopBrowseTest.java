/*
 * Tests browsing the shop's home list, a product detail and a product column, and provides the
 * row, tap and find helpers that the other shop tests reuse. row builds each adapter view off
 * screen to find a row by its text. find searches a view tree for a TextView with that exact text,
 * and tap walks up from it to the nearest clickable ancestor, so the click lands where a finger
 * would. The tests follow each started intent into the next activity and check both the screens
 * and the server's cart.
 */
package com.melsadex.join.homed.mobile.pingyao.taobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.pingyao.PortalStand;
import com.melsadex.join.homed.mobile.pingyao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** The shop tile (101): home columns and products, a product's detail and adding it to the cart. */
@RunWith(RobolectricTestRunner.class)
public class ShopBrowseTest extends ShopStand {
    /** The list's rows as its adapter builds them (the screen shows only the first few). */
    static View row(ListView list, String text) {
        // Asking the adapter with no recycled view builds every row afresh, so rows below the
        // screen are found too; a null adapter or no match gives null.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (PortalStand.textsOf(row).contains(text))
                return row;
        }
        return null;
    }

    /** Taps the nearest clickable view around the text, as a finger on it would. */
    static void tap(View root, String text) {
        View v = find(root, text);
        // Climbs through parents until one has a click listener; the text is found first, so a
        // text missing from the row fails here.
        while (!v.hasOnClickListeners())
            v = (View) v.getParent();
        v.performClick();
    }

    private static View find(View v, String text) {
        // Matches the whole text exactly, not part of it.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
            return v;
        // Depth first with children in order, so the first match in layout order wins.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void homeProductOpensItsDetailAndGoesIntoTheCart() throws Exception {
        final TVShoppingActivity shop = Robolectric.buildActivity(TVShoppingActivity.class).setup().get();
        final ListView list = (ListView) shop.findViewById(R.id.list);
        // Waits until both a column name and a product row have loaded into the home list.
        assertTrue(PortalStand.await(() -> row(list, "粮油") != null && row(list, "平遥牛肉礼盒") != null));
        // The cart badge reads 2 before anything is added.
        assertTrue(PortalStand.await(() -> "2".equals(((TextView) shop.findViewById(R.id.cartnum)).getText().toString())));

        tap(row(list, "平遥牛肉礼盒"), "平遥牛肉礼盒");
        Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());

        final ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, next).setup().get();
        assertTrue(PortalStand.await(() -> PortalStand.texts(detail).contains("平遥牛肉礼盒")));
        assertTrue(PortalStand.texts(detail).toString(), PortalStand.texts(detail).contains("￥98.00"));
        detail.findViewById(R.id.add_cart).performClick();
        // Adding reports success in a toast once the server has answered.
        assertTrue(PortalStand.await(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast())));
        // The card's first cart line on the server now has quantity 2.
        assertEquals(2, server.cartOf(CARD).get(0).get("quantity").getAsInt());
    }

    @Test
    public void columnHeaderOpensTheColumnsProductsByChildColumn() throws Exception {
        final TVShoppingActivity shop = Robolectric.buildActivity(TVShoppingActivity.class).setup().get();
        final ListView list = (ListView) shop.findViewById(R.id.list);
        assertTrue(PortalStand.await(() -> row(list, "平遥特产") != null));
        // the column's header row (its name with the "more" sign) opens the column
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View header = list.getAdapter().getView(i, null, list);
            if (PortalStand.textsOf(header).contains("平遥特产") && PortalStand.textsOf(header).contains("更多"))
                header.performClick();
        }
        Intent column = shadowOf(shop).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), column.getComponent().getClassName());

        final ProductListActivity products = Robolectric.buildActivity(ProductListActivity.class, column).setup().get();
        // The column page lists its child columns with the products under them, so child names and
        // a product appear together.
        assertTrue(PortalStand.await(() -> PortalStand.texts(products).contains("牛肉")
                && PortalStand.texts(products).contains("漆器") && PortalStand.texts(products).contains("平遥牛肉礼盒")));
    }
}
