/*
 * Checks the month grid built by CalendarUtils.getMonthDays. Each PostMedia holds one cell:
 * getDimensions gives {year, month, day}, getTitle a solar festival, and getUrl and getRemark a
 * lunar festival and lunar month name. Cells before the 1st are filled from the previous month, so
 * the grid starts on a Sunday.
 */
package com.dalrero.kindergarten.util;

import com.dalrero.kindergarten.bean.PostMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CalendarUtilsTest {

    @Test
    public void monthGridMarksFestivalsOnTheirOwnDays() {
        // January 2022 starts on a Saturday: the grid opens with 26-31 December.
        List<PostMedia> january = CalendarUtils.getMonthDays(2022, 1, null);
        // Six leading days (26 to 31 December) come before 1 January, so New Year's Day is at
        // index 6 and the first cell has an empty title.
        assertArrayEquals(new int[]{2021, 12, 26}, january.get(0).getDimensions());
        assertEquals("", january.get(0).getTitle());
        assertEquals("元旦", january.get(6).getTitle());

        // Lunar new year 2026 falls on 17 February.
        PostMedia springFestival = CalendarUtils.getMonthDays(2026, 2, null).get(16);
        assertArrayEquals(new int[]{2026, 2, 17}, springFestival.getDimensions());
        assertEquals("春节", springFestival.getUrl());
        assertEquals("正月", springFestival.getRemark());
    }
}
