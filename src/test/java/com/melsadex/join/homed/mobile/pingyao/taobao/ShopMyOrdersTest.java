/*
 * Walks the server's first order through the order centre opened with type 3. The unreceived tab
 * lists the order with a confirm-receipt button, and confirming through the dialog moves its state
 * on the server to 3. The order centre opened again lists it under the comment tab, where rating
 * its one product and submitting moves the state to 4 and sends the score. The pager's pages are
 * searched one by one because it is not known which page holds the tab's list.
 */
package com.melsadex.join.homed.mobile.pingyao.taobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.melsadex.join.homed.mobile.pingyao.PortalStand;
import com.melsadex.join.homed.mobile.pingyao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


/** My shop orders (title bar user, type 3): an order on its way is confirmed as received, then rated. */
@RunWith(RobolectricTestRunner.class)
public class ShopMyOrdersTest extends ShopStand {
    @Test
    public void orderOnItsWayIsConfirmedAsReceivedThenRated() throws Exception {
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), TaoBaoPYActivity.class).putExtra("type", 3);
        final TaoBaoPYActivity center = Robolectric.buildActivity(TaoBaoPYActivity.class, mine).setup().get();
        center.findViewById(R.id.layout_unreceive).performClick();
        final ViewPager pager = (ViewPager) center.findViewById(R.id.order_pager);
        // A one-element array lets the lambda passed to await hand the matching list back out.
        final ListView[] list = new ListView[1];
        assertTrue(PortalStand.await(() -> {
            // Only pages the ViewPager has created are children; each holds a list view, and the
            // one whose adapter has a confirm row is kept.
            for (int i = 0; i < pager.getChildCount(); i++) {
                ListView l = (ListView) pager.getChildAt(i).findViewById(R.id.listview);
                if (l.getAdapter() != null && ShopBrowseTest.row(l, "确认收货") != null)
                    list[0] = l;
            }
            return list[0] != null;
        }));
        // The order row must show its total before it is confirmed.
        assertTrue(PortalStand.textsOf(ShopBrowseTest.row(list[0], "确认收货")).contains("合计：￥ 220.00"));
        ShopBrowseTest.row(list[0], "确认收货").findViewById(R.id.btn_white).performClick();
        // Confirming asks in a dialog, and its positive button sends the confirmation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(PortalStand.await(() -> "3".equals(server.orders().get(0).get("state").getAsString())));

        // the received order is rated from the comment tab of the order centre opened again
        final TaoBaoPYActivity again = Robolectric.buildActivity(TaoBaoPYActivity.class, mine).setup().get();
        again.findViewById(R.id.layout_uncommon).performClick();
        final ViewPager pager2 = (ViewPager) again.findViewById(R.id.order_pager);
        final View[] row = new View[1];
        // Stops at the first page whose list has a rate row.
        assertTrue(PortalStand.await(() -> {
            for (int i = 0; i < pager2.getChildCount(); i++) {
                ListView l = (ListView) pager2.getChildAt(i).findViewById(R.id.listview);
                if (l.getAdapter() != null)
                    row[0] = ShopBrowseTest.row(l, "去评价");
                if (row[0] != null)
                    return true;
            }
            return false;
        }));
        row[0].findViewById(R.id.btn_red).performClick();
        final CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
        final ListView goods = (ListView) comment.findViewById(R.id.listview);
        assertTrue(PortalStand.await(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 1));
        ((RatingBar) goods.getAdapter().getView(0, null, goods).findViewById(R.id.ratingbar)).setRating(4.5f);
        comment.findViewById(R.id.btn_submit).performClick();
        assertTrue(PortalStand.await(comment::isFinishing));
        assertEquals("4", server.orders().get(0).get("state").getAsString());
        // The score sent is twice the stars, so 4.5 becomes 9, for product 102.
        assertTrue(server.calls.contains("dlShopping/tvshopping/saveComment?cardId=8100000001&scores=9&commodityIds=102"));
    }
}
