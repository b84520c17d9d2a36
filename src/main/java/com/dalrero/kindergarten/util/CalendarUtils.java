/*
 * Builds month grids of PostMedia cells for a calendar and offers small date and display-unit
 * helpers. getMonthDays fills leading cells from the previous month, then the month's own days,
 * then trailing cells from the next month, using getWeekRowCount to fix how many rows of seven
 * there are. Each cell comes from createDay, which adds lunar data, today and weekend flags, a
 * festival title and any selected-day index. Other methods convert month offsets to and from
 * year/month pairs and scale sizes by screen density.
 */
package com.dalrero.kindergarten.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.util.TypedValue;

import com.dalrero.kindergarten.bean.PostMedia;

import java.util.ArrayList;
import java.util.List;

public class CalendarUtils {

    public static int getWeekRowCount(int year, int month) {
        // Cells needed are the blank cells before day one plus the month's days; getFirstDayOfWeek
        // is given month - 1 while getDaysInMonth gets month as is. Example: 3 leading cells and
        // 31 days make 34, which is not a multiple of 7, so 34 / 7 + 1 = 5 rows.
        int cellCount = HolidayUtil.getFirstDayOfWeek(year, month - 1) + HolidayUtil.getDaysInMonth(year, month);
        int rowCount;
        if (cellCount % 7 == 0) {
            rowCount = cellCount / 7;
        } else {
            rowCount = cellCount / 7 + 1;
        }
        // A month that fills exactly four rows (28 cells) is shown with five, so the grid never
        // has four rows.
        if (rowCount == 4) {
            rowCount = 5;
        }
        return rowCount;
    }

    public static int monthsBetween(int year, int month, int baseYear, int baseMonth) {
        // Example: 2024-03 against base 2023-11 gives 12 + 3 - 11 = 4.
        return (year - baseYear) * 12 + month - baseMonth;
    }

    /**
     * Multiplies by the density factor: size 10 at density 3.0 gives 30.
     */
    public static int scaleByDensity(Context context, int size) {
        return (int) (size * context.getResources().getDisplayMetrics().density);
    }

    public static PostMedia createDate(int year, int month, int day) {
        return createDay(year, month, day, 1, null);
    }

    /**
     * total marks which month a cell belongs to, as getMonthDays passes it: 0 previous, 1 current,
     * 2 next.
     */
    private static PostMedia createDay(int year, int month, int day, int total, ArrayMap<String, Integer> selectedDays) {
        PostMedia date = new PostMedia();
        date.setDimensions(year, month, day);
        String[] lunar = LunarUtils.getLunarInfo(year, month, day);
        // Entries 0 and 1 of the lunar info become the image paths and entry 2 the url, so
        // getLunarInfo must return at least three entries.
        date.setImagePaths(new String[]{lunar[0], lunar[1]});
        date.setTotal(total);
        date.setRemark(LunarUtils.getLunarDay(year, month - 1, day));
        date.setUrl(lunar[2]);
        // enabled is true only for today's date.
        if (year == HolidayUtil.getToday()[0] && month == HolidayUtil.getToday()[1] && day == HolidayUtil.getToday()[2]) {
            date.enabled = true;
        } else {
            date.enabled = false;
        }
        // Builds a yyyy-MM-dd key with zero-padded month and day, e.g. 2024, 3, 5 gives
        // 2024-03-05; visible is true only on weekends.
        if (isWeekend(year + (month > 9 ? "-" : "-0") + month + (day > 9 ? "-" : "-0") + day)) {
            date.visible = true;
        } else {
            date.visible = false;
        }
        if (selectedDays != null && selectedDays.size() > 0) {
            // Same key format as the weekend check, so selectedDays keys must use it; a matching
            // key gives this cell its stored index.
            String selectedDay = year + (month > 9 ? "-" : "-0") + month + (day > 9 ? "-" : "-0") + day;
            for (int i = 0; i < selectedDays.size(); i++) {
                if (selectedDay.equals(selectedDays.keyAt(i))) {
                    date.index = selectedDays.valueAt(i);
                    Log.i("initDateBean", selectedDays.keyAt(i) + "---------" + date.index);
                }
            }
        }
        date.setTitle(HolidayUtil.getFestivalName(year, month, day));
        return date;
    }

    public static List<PostMedia> getMonthDays(int year, int month, ArrayMap<String, Integer> selectedDays) {
        List<PostMedia> days = new ArrayList<>();
        int preDays = HolidayUtil.getFirstDayOfWeek(year, month - 1);
        int preYear = year, preMonth = month - 1;
        // January's previous month wraps to December of the year before.
        if (month == 1) {
            preYear = year - 1;
            preMonth = 12;
        }
        int preMonthDays = HolidayUtil.getDaysInMonth(preYear, preMonth);
        int thisMonthDays = HolidayUtil.getDaysInMonth(year, month);
        int nextYear = year, nextMonth = month + 1;
        if (month == 12) {
            nextYear = year + 1;
            nextMonth = 1;
        }
        for (int i = 0; i < preDays; i++) {
            // Leading cells are the last preDays days of the previous month: with preDays 3 and a
            // 30-day month before, they are 28, 29 and 30.
            days.add(createDay(preYear, preMonth, preMonthDays - preDays + i + 1, 0, selectedDays));
        }
        for (int i = 0; i < thisMonthDays; i++) {
            days.add(createDay(year, month, i + 1, 1, selectedDays));
        }
        // Trailing cells fill the grid to 7 times the row count: 5 rows with 3 leading cells and
        // 31 days leave 1 cell, day 1 of the next month.
        for (int i = 0; i < 7 * getWeekRowCount(year, month) - thisMonthDays - preDays; i++) {
            days.add(createDay(nextYear, nextMonth, i + 1, 2, selectedDays));
        }
        return days;
    }

    public static int[] splitToInts(String source) {
        int[] results = null;
        if (!TextUtils.isEmpty(source)) {
            // Splits on literal dots, so 2024.3.5 gives {2024, 3, 5}; a part that is not an
            // integer makes Integer.valueOf throw NumberFormatException, and null or empty input
            // returns null.
            String[] parts = source.split("\\.");
            results = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                results[i] = Integer.valueOf(parts[i]);
            }
        }
        return results;
    }

    /**
     * scaledDensity also follows the user's font size setting; the product is truncated toward
     * zero.
     */
    public static int scaleByScaledDensity(Context context, int size) {
        return (int) (size * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public static boolean isWeekend(String date) {
        // Compares the weekday name from AppUtils with the Chinese names for Saturday and Sunday,
        // so getWeekday must return names in that form.
        String week = AppUtils.getWeekday(date);
        if ("星期六".equals(week) || "星期日".equals(week)) {
            return true;
        }
        return false;
    }

    /**
     * Example: offset 14 from 2023-11 gives yearShift 1 and monthShift 2; newMonth 13 exceeds 12,
     * so it becomes 1 and the year 2025.
     */
    public static int[] shiftYearMonth(int month, int baseYear, int baseMonth) {
        int yearShift = month / 12;
        int monthShift = month % 12;

        int newYear = baseYear + yearShift;
        int newMonth = baseMonth + monthShift;
        if (newMonth > 12) {
            newMonth %= 12;
            newYear++;
        }
        return new int[]{newYear, newMonth};
    }

    public static int toPixels(Context context, int size) {
        // COMPLEX_UNIT_PX leaves the value unchanged, so this returns size.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, context.getResources().getDisplayMetrics());
    }
}
