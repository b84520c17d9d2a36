/*
 * Converts a Gregorian date to the Chinese lunar calendar through ICU's ChineseCalendar and names
 * the result with the tables below. getLunarInfo takes a 1-based month and getLunarDay a 0-based
 * one; both go through toLunar, which takes a 0-based month.
 */
package com.dalrero.kindergarten.util;

import android.icu.util.ChineseCalendar;

import java.util.GregorianCalendar;

/**
 * 农历: 由公历日期得到农历月、日与农历节日 (android.icu 的 ChineseCalendar 换算)
 */
public class LunarUtils {
    /**
     * Indexed by ChineseCalendar.MONTH, which is 0-based, so 0 gives "正".
     */
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    /**
     * 30 entries, indexed by lunar day minus 1; a lunar month has at most 30 days.
     */
    private static final String[] DAYS = {"初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
            "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
            "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};

    private static ChineseCalendar toLunar(int year, int month0, int day) {
        ChineseCalendar lunar = new ChineseCalendar();
        // The Gregorian date is taken at noon in the default time zone, which keeps the instant
        // away from midnight, and that instant is loaded into the lunar calendar.
        lunar.setTimeInMillis(new GregorianCalendar(year, month0, day, 12, 0).getTimeInMillis());
        return lunar;
    }

    private static String monthName(ChineseCalendar lunar) {
        return (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "") + MONTHS[lunar.get(ChineseCalendar.MONTH)] + "月";
    }

    private static String festival(int lunarMonth, int lunarDay) {
        // Month and day are folded into one key: lunar 8/15 gives 815 (中秋节) and 12/8 gives 1208.
        switch (lunarMonth * 100 + lunarDay) {
            case 101:
                return "春节";
            case 115:
                return "元宵节";
            case 505:
                return "端午节";
            case 707:
                return "七夕";
            case 815:
                return "中秋节";
            case 909:
                return "重阳节";
            case 1208:
                return "腊八节";
            default:
                return "";
        }
    }

    /**
     * month 从1开始; 返回 {农历月, 农历日, 农历节日(无则为空)}
     */
    public static String[] getLunarInfo(int year, int month, int day) {
        ChineseCalendar lunar = toLunar(year, month - 1, day);
        // Made 1-based so the festival keys read as month/day.
        int lunarMonth = lunar.get(ChineseCalendar.MONTH) + 1;
        int lunarDay = lunar.get(ChineseCalendar.DAY_OF_MONTH);
        boolean leap = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        // Leap months get no festival, so the fifth day of a leap fifth month is not reported as
        // 端午节.
        return new String[]{monthName(lunar), DAYS[lunarDay - 1], leap ? "" : festival(lunarMonth, lunarDay)};
    }

    /**
     * month 从0开始; 初一显示农历月名, 其余显示农历日
     */
    public static String getLunarDay(int year, int month, int day) {
        // month is passed on unchanged here because this method already takes it 0-based.
        ChineseCalendar lunar = toLunar(year, month, day);
        int lunarDay = lunar.get(ChineseCalendar.DAY_OF_MONTH);
        // On day 1 the month name is shown, such as "正月" or "闰四月"; otherwise the day, such as
        // "十五".
        return lunarDay == 1 ? monthName(lunar) : DAYS[lunarDay - 1];
    }
}
