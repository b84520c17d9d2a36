/*
 * Checks that four formatters give different results for the same timestamp two hours back:
 * util2.formatTime gives a relative label, utils and common give a two-digit clock time, and
 * formatQueryTime gives 14 digits.
 */
package com.melsadex.join.homed.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimeFormatterTest {

    @Test
    public void formatTimeIsRelativeHereAndClockTimeInTheListPackages() {
        // 7200 is two hours in seconds, the unit getCurrentTime must use for the label "2小时前" to
        // come out.
        long twoHoursAgo = TimeFormatter.getCurrentTime() - 7200;
        assertEquals("2小时前", TimeFormatter.formatTime(twoHoursAgo));
        assertTrue(com.melsadex.join.homed.utils.TimeFormatter.formatTime(twoHoursAgo).matches("\\d\\d:\\d\\d"));
        assertTrue(com.melsadex.join.homed.common.TimeFormatter.formatTime(twoHoursAgo).matches("\\d\\d:\\d\\d"));
        assertTrue(TimeFormatter.formatQueryTime(twoHoursAgo).matches("\\d{14}"));
    }
}
