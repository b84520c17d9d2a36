package com.melsadex.join.homed.qrcode.zbar;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QRZbarActivityTest {
    @Test
    public void opens() {
        assertNotNull(Robolectric.buildActivity(QRZbarActivity.class).setup().get());
    }
}
