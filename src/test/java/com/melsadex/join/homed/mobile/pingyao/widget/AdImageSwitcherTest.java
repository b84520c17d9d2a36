/*
 * Checks that a second call to the pause-ad switcher's setImageUrls replaces the stored ad list
 * instead of adding to it, and that the number of child views stays the same.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

import static org.junit.Assert.assertEquals;

import com.melsadex.join.homed.entity.AdListResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/** The players' pause-ad switcher. */
@RunWith(RobolectricTestRunner.class)
public class AdImageSwitcherTest {

    /** The ads fetched again (the lookback player's retry does): the new list takes the old one's place. */
    @Test
    public void aSecondAdListTakesThePlaceOfTheFirst() {
        AdImageSwitcher switcher = new AdImageSwitcher(RuntimeEnvironment.getApplication());
        // The first list is set and then replaced, as a repeated ad fetch would do.
        switcher.setImageUrls(ads("a.jpg"), 2);
        List<AdListResp.AdItem> again = ads("b.jpg");
        switcher.setImageUrls(again, 2);
        // assertEquals compares the lists with equals, so it holds for the same list or one with
        // equal items; the field ads is read directly.
        assertEquals(again, switcher.ads);
        // Two children after the second call shows that setting the list again does not add more
        // views.
        assertEquals(2, switcher.getChildCount());
    }

    /**
     * Builds a one-item list with the given image and a show_time, which the entity holds as a
     * string.
     */
    private static List<AdListResp.AdItem> ads(String image) {
        AdListResp.AdItem ad = new AdListResp.AdItem();
        ad.ad_url = image;
        ad.show_time = "5";
        return Collections.singletonList(ad);
    }
}
