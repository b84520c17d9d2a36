/*
 * Walks the shop search flow against the stub shop server that ShopStand starts: a product query
 * typed into the search screen, then the result screen, a shop search, and the found shop's page.
 * Each next activity is built from the intent the previous one started, so the chain follows the
 * app's own navigation. The exception is the shop search screen, which is given its query directly
 * as the "search" extra. A second test sends a query that matches nothing and waits for the
 * empty-result text.
 */
package com.melsadex.join.homed.mobile.pingyao.taobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.melsadex.join.homed.mobile.pingyao.PortalStand;
import com.melsadex.join.homed.mobile.pingyao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The shop's search: products by name, shops by name, and a found shop's page. */
@RunWith(RobolectricTestRunner.class)
public class ShopSearchTest extends ShopStand {
    @Test
    public void productsAndShopsAreFoundByNameAndAShopOpensItsPage() throws Exception {
        SearchProActivity search = Robolectric.buildActivity(SearchProActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_text)).setText("牛肉");
        search.findViewById(R.id.search_submit).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so the started intent
        // can be taken only once.
        Intent found = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), found.getComponent().getClassName());

        // The result screen is built from the very intent the search screen fired, so it reads the
        // query the same way it would in the app.
        final SearchResultActivity products = Robolectric.buildActivity(SearchResultActivity.class, found).setup().get();
        assertTrue(PortalStand.await(() -> PortalStand.texts(products).contains("平遥牛肉礼盒")));

        Intent shopsIntent = new Intent(RuntimeEnvironment.getApplication(), SearchShopActivity.class).putExtra("search", "古城");
        final SearchShopActivity shops = Robolectric.buildActivity(SearchShopActivity.class, shopsIntent).setup().get();
        assertTrue(PortalStand.await(() -> PortalStand.texts(shops).contains("古城特产店")));
        // Taps the row's enter-shop text; the intent this starts is what opens the shop page
        // below.
        ShopBrowseTest.tap(shops.getWindow().getDecorView(), "进店");
        Intent shopIntent = shadowOf(shops).getNextStartedActivity();

        final TaoBaoPYActivity shop = Robolectric.buildActivity(TaoBaoPYActivity.class, shopIntent).setup().get();
        final ListView page = (ListView) shop.findViewById(R.id.list);
        // The shop page is ready only once the address row, a category row and the product row are
        // all present in its list.
        assertTrue(PortalStand.await(() -> ShopBrowseTest.row(page, "平遥县南大街8号") != null
                && ShopBrowseTest.row(page, "牛肉礼盒") != null && ShopBrowseTest.row(page, "平遥牛肉礼盒") != null));
    }

    @Test
    public void aSearchThatFindsNothingSaysSo() throws Exception {
        // A query containing a percent sign, which must reach the server intact; the wait for the
        // empty-result text shows an answer came back.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("search", "100%");
        final SearchResultActivity products = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        assertTrue(PortalStand.await(() -> PortalStand.texts(products).contains("暂时没有相关信息")));
    }
}
