package com.melsadex.join.homed.helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeHelperTest {
    @Test
    public void millisecondsKeepThreeDigits() {
        // 62005 ms is 1 minute, 2 seconds and 5 ms, formatted as "01:02:005" with the milliseconds
        // padded to three digits.
        assertEquals("01:02:005", TimeHelper.getmssFromMSecond(62005));
    }
}
