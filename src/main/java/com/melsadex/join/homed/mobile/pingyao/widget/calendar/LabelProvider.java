package com.melsadex.join.homed.mobile.pingyao.widget.calendar;

import android.icu.util.ChineseCalendar;

import java.util.GregorianCalendar;

/**
 * Lunar (农历) labels for the calendar cells, from the platform's Chinese calendar. getLunarDate
 * remembers the lunar date it computed, which getLunarYear, lunarDay and getFestival then report.
 */
public class LabelProvider {
    private static final String[] DAYS = {"初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
            "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
            "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};
    private static final String[] MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String GAN = "甲乙丙丁戊己庚辛壬癸";
    private static final String ZHI = "子丑寅卯辰巳午未申酉戌亥";

    /** Day of the lunar month of the last date asked for (0 before any). */
    public int lunarDay;
    private int lunarMonth;
    private int lunarYear;

    /**
     * month is 1-based and may run one past either end of the year (0 or 13). Returns the lunar
     * day, or the lunar month's name on its first day; leapMonthPrefix adds 闰 to a leap month.
     */
    public String getLunarDate(int year, int month, int day, boolean leapMonthPrefix) {
        ChineseCalendar lunar = new ChineseCalendar(new GregorianCalendar(year, month - 1, day).getTime());
        lunarDay = lunar.get(ChineseCalendar.DAY_OF_MONTH);
        lunarMonth = lunar.get(ChineseCalendar.MONTH) + 1;
        lunarYear = lunar.get(ChineseCalendar.EXTENDED_YEAR);
        if (lunarDay == 1) {
            boolean leap = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
            return (leap && leapMonthPrefix ? "闰" : "") + MONTHS[lunarMonth - 1];
        }
        return DAYS[lunarDay - 1];
    }

    /** The sexagenary name of the lunar year last computed, e.g. 甲辰年; year is used before any. */
    public String getLunarYear(int year) {
        int y = lunarYear != 0 ? lunarYear - 2637 : year;
        int i = ((y - 4) % 60 + 60) % 60;
        return "" + GAN.charAt(i % 10) + ZHI.charAt(i % 12) + "年";
    }

    /** The traditional festival on the lunar date last computed, or "". */
    public String getFestival(int year) {
        switch (lunarMonth * 100 + lunarDay) {
            case 101: return "春节";
            case 115: return "元宵";
            case 505: return "端午";
            case 707: return "七夕";
            case 815: return "中秋";
            case 909: return "重阳";
            case 1208: return "腊八";
            default: return "";
        }
    }
}
