/*
 * Tests the shop's delivery address screens on top of ShopStand, which supplies the server. The
 * address list loads the card's single saved address, and its add button opens AddAddressActivity
 * with the current count. The form saves a new address and finishes, and a fresh list then shows
 * two addresses with the new one second.
 */
package com.melsadex.join.homed.mobile.pingyao.taobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.pingyao.PortalStand;
import com.melsadex.join.homed.mobile.pingyao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The shop's delivery addresses: the card's list and a new address. */
@RunWith(RobolectricTestRunner.class)
public class ShopAddressTest extends ShopStand {
    @Test
    public void newAddressIsSavedForTheCardAndListed() throws Exception {
        final AddressListActivity addresses = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        final ListView list = (ListView) addresses.findViewById(R.id.list);
        // The list fills from a network answer, so the test waits for an adapter holding the one
        // stored address.
        assertTrue(PortalStand.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        addresses.findViewById(R.id.addView).performClick();
        Intent add = shadowOf(addresses).getNextStartedActivity();
        // The add screen receives num set to the number of addresses already listed, here 1.
        assertEquals(1, add.getIntExtra("num", 0));

        final AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class, add).setup().get();
        ((EditText) form.findViewById(R.id.address_xingming)).setText("李娜");
        ((EditText) form.findViewById(R.id.address_mobilephone)).setText("13900000002");
        ((TextView) form.findViewById(R.id.address_start)).setText("山西省晋中市平遥县");
        ((EditText) form.findViewById(R.id.address_street)).setText("古陶镇");
        ((EditText) form.findViewById(R.id.address_detail)).setText("西大街3号");
        // The title bar's right button submits the form; the activity finishes only after the
        // save, so polling isFinishing waits for it.
        form.findViewById(R.id.title_right).performClick();
        assertTrue(PortalStand.await(form::isFinishing));

        final AddressListActivity again = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        final ListView list2 = (ListView) again.findViewById(R.id.list);
        assertTrue(PortalStand.await(() -> list2.getAdapter() != null && list2.getAdapter().getCount() == 2));
        // The row is built from the adapter; its text joins region, street and detail with no
        // separators after the label.
        assertTrue(PortalStand.textsOf(list2.getAdapter().getView(1, null, list2)).contains("收货地址： 山西省晋中市平遥县古陶镇西大街3号"));
    }
}
