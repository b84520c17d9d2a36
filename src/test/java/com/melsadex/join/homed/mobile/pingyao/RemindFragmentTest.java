package com.melsadex.join.homed.mobile.pingyao;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The players' prompt over the picture (login needed, mobile data, paid, ad-free offer): its text and its buttons' answers to the player. */
@RunWith(RobolectricTestRunner.class)
public class RemindFragmentTest {

    @Test
    public void promptTellsThePlayerWhichButton() {
        final List<String> clicks = new ArrayList<String>();
        RemindFragment remind = RemindFragment.newInstance(2);
        remind.setListener(new RemindFragment.RemindActionListener() {
            @Override
            public void onPrimaryClick(int remindType) {
                clicks.add("primary " + remindType);
            }

            @Override
            public void onSecondaryClick(int remindType) {
                clicks.add("secondary " + remindType);
            }
        });
        MyHomeActivity host = Host.show(remind);
        TextView button = (TextView) host.findViewById(R.id.remind_button);
        assertEquals("继续播放", button.getText().toString());
        button.performClick();
        // the player turns it into the ad-free offer, which has a second button
        remind.setType(6);
        assertEquals("请问是否购买免除广告套餐", ((TextView) host.findViewById(R.id.remind_toptext)).getText().toString());
        assertEquals(View.VISIBLE, host.findViewById(R.id.remind_button2).getVisibility());
        host.findViewById(R.id.remind_button2).performClick();
        assertEquals(java.util.Arrays.asList("primary 2", "secondary 6"), clicks);
    }
}
