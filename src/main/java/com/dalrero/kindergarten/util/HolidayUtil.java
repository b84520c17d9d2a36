/*
 * Maps a calendar date to a Chinese festival name, or to an empty string when none matches.
 * Fixed-date festivals are found by packing month and day into one switch key. Qingming is
 * computed from the year with a linear formula, and Mother's and Father's Day from the weekday of
 * the month's first day. Every public method here counts months from 1 to 12.
 */
package com.dalrero.kindergarten.util;

import android.text.TextUtils;

import java.util.Calendar;

public class HolidayUtil {

    // 清明节；
    public static String getQingmingFestival(int year, int date) {
        String name = "";
        // Only days 4 to 6 can match. The caller passes the day here only when the month is April.
        if (date >= 4 && date <= 6) {
            // The formulas split at the year 2000, each with its own constant and year offset. For
            // 1999: 99*0.2422 + 5.59 - 24 = 5.57, so April 5.
            if (year <= 1999) {
                int yearOffset = year - 1900;
                int result = (int) (yearOffset * 0.2422 + 5.59 - yearOffset / 4);
                if (result == date) {
                    name = "清明节";
                }
            } else {
                int yearOffset = year - 2000;
                // yearOffset / 4 is integer division and the cast truncates. For 2024: 24*0.2422 + 4.81
                // - 6 = 4.62, so April 4.
                int result = (int) (yearOffset * 0.2422 + 4.81 - yearOffset / 4);
                if (result == date) {
                    name = "清明节";
                }
            }
        }
        return name;
    }

    // 获得某月第 num+1 个星期日是几号
    private static int getNthWeekdayDate(int year, int month, int num) {
        // month number 小于10 ，前面不能带0，如5月，此处输入month只能为5.
        int firstDay = getFirstDayOfWeek(year, month - 1) == 0 ? 7 : getFirstDayOfWeek(year, month - 1);
        // firstDay runs from 1 (Monday) to 7 (Sunday), so 8 - firstDay is the date of the first
        // Sunday and num adds whole weeks. May 2024 starts on a Wednesday: firstDay 3, so 8 - 3 +
        // 1*7 = 12.
        return (8 - (firstDay)) + num * 7;
    }
    // 获得某月第一天是周几
    public static int getFirstDayOfWeek(int year, int month) {
        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based, which is why getNthWeekdayDate passes month - 1.
        cal.set(year, month, 1);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this returns 0 for Sunday
        // through 6 for Saturday.
        return cal.get(Calendar.DAY_OF_WEEK) - 1;
    }

    // 根据年月日获取节日名称，不是节日时返回空字符串；
    public static String getFestivalName(int year, int month, int day) {
        String name = "";
        // The key is month*10 + day for days 1 to 9 and month*100 + day for days 10 and up, so May
        // 12 gives 512 and October 1 gives 101.
        double monthFactor = Math.pow(10, day >= 10 ? 2 : 1);
        switch ((int) (month * monthFactor + day)) {
            case 11:
                name = "元旦";
                break;
            case 512:
                name = "护士节";
                break;
            case 214:
                name = "情人节";
                break;
            case 38:
                name = "妇女节";
                break;
            case 51:
                name = "劳动节";
                break;
            case 54:
                name = "青年节";
                break;
            case 61:
                name = "儿童节";
                break;
            case 71:
                name = "建党节";
                break;
            case 81:
                name = "建军节";
                break;
            case 910:
                name = "教师节";
                break;
            case 1111:
                name = "光棍节";
                break;
            case 101:
                name = "国庆节";
                break;
            case 1225:
                name = "圣诞节";
                break;
            case 1224:
                name = "平安夜";
                break;
            case 312:
                name = "植树节";
                break;
            case 41:
                name = "愚人节";
                break;

        }
        if (!TextUtils.isEmpty(name)) {
            return name;
        } else if (month == 4) { // 清明节日期不固定，单独判断；
            // Any April date without a fixed name returns here, so April 1 keeps its fixed name
            // and every other April day gets the Qingming result or an empty string.
            return getQingmingFestival(year, day);
        } else if (month == 5 && day == getNthWeekdayDate(year, month, 1)) {
            // num 1 selects the second Sunday of May.
            name = "母亲节";
        } else if (month == 6 && day == getNthWeekdayDate(year, month, 2)) {
            // num 2 selects the third Sunday of June.
            name = "父亲节";
        }
        return name;
    }

    public static int[] getToday() {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 1 is added to give the 1-to-12 month that the other
        // methods take.
        return new int[]{cal.get(Calendar.YEAR), (cal.get(Calendar.MONTH) + 1), cal.get(Calendar.DATE)};
    }

    // 获取每月天数；
    public static int getDaysInMonth(int year, int month) {
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            case 2:
                // Gregorian leap rule: 2000 is a leap year, 1900 is not, and 2024 is.
                if (((year % 4) == 0 && (year % 100) != 0) || (year % 400) == 0) {
                    return 29;
                }
                return 28;
        }
        // Any month outside 1 to 12 returns -1 rather than a day count.
        return -1;
    }
}
