/*
 * Month helpers for the calendar grid: leap-year test, days in a month, and the weekday offset of
 * a month's first day, all with 1-based months.
 */
package com.melsadex.join.homed.mobile.pingyao.widget.calendar;

import java.util.Calendar;

/***
 * 日历工具类
 */
public class CalendarUtil {
    private int daysInMonth = 0; // 某月的天数
    private int firstWeekday = 0; // 某月第一天为星期几


    /*** 根据输入日期，计算星期 */
    public int getFirstWeekday(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month - 1, 1); // 输入类型为int类型
        // Calendar months are 0-based, hence month - 1; DAY_OF_WEEK minus 1 gives 0 for Sunday up
        // to 6 for Saturday, which is the count of leading cells.
        firstWeekday = cal.get(Calendar.DAY_OF_WEEK) - 1;
        return firstWeekday;
    }

    /*** 取得月天数 */
    public int getDaysInMonth(boolean leapYear, int month) {
        // A month outside 1 to 12 matches no case and returns the value left from the previous
        // call.
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                daysInMonth = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                daysInMonth = 30;
                break;
            case 2:
                if (leapYear) {
                    daysInMonth = 29;
                } else {
                    daysInMonth = 28;
                }
                break;
        }
        return daysInMonth;
    }

    /*** 判断是否为闰年 */
    public boolean isLeapYear(int year) {
        // Gregorian rule: 2000 is leap, 1900 is not, 2024 is.
        if ((year % 100 == 0) && (year % 400 == 0)) {
            return true;
        } else if ((year % 100 != 0) && (year % 4 == 0)) {
            return true;
        } else {
            return false;
        }
    }
}
