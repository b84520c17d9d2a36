/*
 * Converts between epoch seconds, which the method names call UTC time, durations and display
 * strings. Date methods multiply seconds by 1000 for java.util.Date and format with shared
 * SimpleDateFormat patterns in the device's default time zone. Duration methods split a count into
 * fields with division and remainder, then write them through one shared Formatter backed by a
 * shared StringBuilder. Offset methods move a Calendar by whole days from now.
 */
package com.melsadex.join.homed.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class TimeHelper {

    /**
     * Shared buffer behind mFormatter; each duration method clears it with setLength(0) first,
     * otherwise the returned text would include earlier results.
     */
    static StringBuilder mFormatBuilder = new StringBuilder();
    static Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

    static long SECONDS_OF_MINUTE = 1 * 60;
    static long SECONDS_OF_HOUR = 1 * 60 * 60;
    static long SECONDS_OF_DAY = 24 * 60 * 60;
    /**
     * A month is taken as a flat 30 days, 2592000 seconds.
     */
    static long SECONDS_OF_MONTH = 30 * 24 * 60 * 60;

    /**
     * Each pattern uses the default locale and time zone, so the same timestamp can print
     * differently on devices in other zones.
     */
    public static SimpleDateFormat formatter_a = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat formatter_b = new SimpleDateFormat("HH:mm:ss");
    public static SimpleDateFormat formatter_c = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat formatter_d = new SimpleDateFormat("yyyyMMddHHmmss");
    public static SimpleDateFormat formatter_e = new SimpleDateFormat("HH:mm");
    public static SimpleDateFormat formatter_f = new SimpleDateFormat("MM-dd");
    public static SimpleDateFormat formatter_g = new SimpleDateFormat("yyyyMMdd");
    public static SimpleDateFormat formatter_h = new SimpleDateFormat("dd/MM");
    public static SimpleDateFormat formatter_i = new SimpleDateFormat("MM-dd HH:mm");
    public static SimpleDateFormat formatter_j = new SimpleDateFormat("yyyy年MM月dd日");
    public static SimpleDateFormat formatter_k = new SimpleDateFormat("yyyy.MM.dd");
    public static SimpleDateFormat formatter_l = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * 获取相对时间
     *
     * @param utcTime 时间戳
     */
    public static String getRelativeTimeString(long utcTime) {
        String result;
        // Both values are in seconds. Example: a delta of 7200 is at least one hour and under one
        // day, so 7200/3600 gives 2小时前. A delta under 60, or a negative one for a future time,
        // gives 刚刚; 30 days or more gives an MM-dd date.
        long delta = getUTCtime() - utcTime;

        if (delta >= SECONDS_OF_MINUTE && delta < SECONDS_OF_HOUR) {
            result = delta / SECONDS_OF_MINUTE + "分钟前";
        } else if (delta >= SECONDS_OF_HOUR && delta < SECONDS_OF_DAY) {
            result = delta / SECONDS_OF_HOUR + "小时前";
        } else if (delta >= SECONDS_OF_DAY && delta < SECONDS_OF_MONTH) {
            result = delta / SECONDS_OF_DAY + "天前";
        } else if (delta >= SECONDS_OF_MONTH) {
            long t = utcTime * 1000;
            Date d = new Date(t);
            result = formatter_f.format(d);
        } else {
            result = "刚刚";
        }
        return result;
    }

    /* 获取系统当前时间 */
    public static String getCurrentTime_b() {
        Date now = new Date();
        return formatter_b.format(now);
    }


    /**
     * 以分钟生成时间显示
     */
    public static String getHourandMinuteFromMinute(long time) {
        String timeStr = null;
        long hour = 0;
        long minute = 0;
        // The input is in minutes and hours are not capped at 24: 135 gives 02:15 and 1500 gives
        // 25:00.
        minute = time % 60;

        hour = time / 60;

        mFormatBuilder.setLength(0);
        timeStr = mFormatter.format("%02d:%02d", hour, minute).toString();

        return timeStr;
    }

    public static String getTimeFromSecond(long second) {
        String timeString = null;
        long minute = 0;
        long seconds = 0;
        // Whole hours are dropped: 3725 seconds is 62 minutes, and 62 % 60 = 2, so the result is
        // 02:05.
        seconds = second % 60;
        minute = second / 60 % 60;
        mFormatBuilder.setLength(0);
        timeString = mFormatter.format("%02d:%02d", minute, seconds).toString();

        return timeString;
    }

    public static String getHourFromSecond(long second) {
        String timeString = null;
        long hour = 0;
        long minute = 0;
        long seconds = 0;
        seconds = second % 60;
        minute = second / 60 % 60;
        // Hours are not wrapped: 3725 seconds gives 01:02:05.
        hour = second / 3600;
        mFormatBuilder.setLength(0);
        timeString = mFormatter.format("%02d:%02d:%02d", hour, minute, seconds)
                .toString();
        return timeString;
    }

    /**
     * 以毫秒生成时间显示value:时间毫秒
     */
    public static String getmssFromMSecond(long time) {
        String timeStr = null;
        long minute = 0;
        long second = 0;
        long millionSecond = 0;

        // Example: 65432 ms gives 432 ms, 65 % 60 = 5 seconds and 1 minute, printed as 01:05:432.
        millionSecond = time % 1000;
        second = time / 1000 % 60;
        minute = time / (1000 * 60);
        mFormatBuilder.setLength(0);
        timeStr = mFormatter.format("%02d:%02d:%03d", minute, second,
                millionSecond).toString();

        return timeStr;
    }

    /* 根据UTC时间获取系统时间 */
    public static String getTimeString_b(long utcTime) {
        // The input is in seconds and is scaled to milliseconds for Date; the methods below that
        // take utcTime follow the same rule.
        long t = utcTime * 1000;
        Date d = new Date(t);
        return formatter_b.format(d);
    }

    /* 根据UTC时间获取系统时间 */
    public static String getTimeString_e(long utcTime) {
        long t = utcTime * 1000;
        Date d = new Date(t);
        return formatter_e.format(d);
    }

    /* 根据UTC时间获取系统日期 */
    public static String getDateString_a(long utcTime) {
        long t = utcTime * 1000;
        Date d = new Date(t);
        return formatter_a.format(d);
    }

    /* 根据UTC时间获取系统日期 */
    public static String getDateString_g(long utcTime) {
        long t = utcTime * 1000;
        Date d = new Date(t);
        return formatter_g.format(d);
    }

    public static long getCurrentYearUTC() {
        int currentYear;
        Calendar currCal = Calendar.getInstance();
        currentYear = currCal.get(Calendar.YEAR);
        // Clearing before setting the year leaves midnight on January 1 of the current year in the
        // default zone, returned in seconds.
        currCal.clear();
        currCal.set(Calendar.YEAR, currentYear);
        return currCal.getTimeInMillis() / 1000;
    }

    public static String getDateTimeString_l(long utcTime) {
        long t = utcTime * 1000;
        Date d = new Date(t);
        return formatter_l.format(d);
    }

    /* 根据UTC时间获取系统时间和日期 */
    public static String getDateTimeString_i(long utcTime) {
        long t = utcTime * 1000;
        Date d = new Date(t);
        return formatter_i.format(d);
    }

    /* 根据UTC时间获取系统时间和日期 */
    public static String getDateTimeString_c(long utcTime) {
        long t = utcTime * 1000;
        Date d = new Date(t);
        return formatter_c.format(d);
    }

    public static String getDateTimeString_k(long utcTime) {
        long t = utcTime * 1000;
        Date d = new Date(t);
        return formatter_k.format(d);
    }

    public static long getUTCtime() {

        return System.currentTimeMillis() / 1000;
    }

    /* 根据UTC时间返回 yyyyMMddHHmmss 格式日期 */
    public static String getDateTime_d(long utcTime) {
        long t = utcTime * 1000;
        Date d = new Date(t);
        return formatter_d.format(d);
    }

    /* 根据UTC时间返回 MM-dd 格式日期 */
    public static String getDate_f(long utcTime) {
        long t = utcTime * 1000;
        Date d = new Date(t);
        return formatter_f.format(d);
    }

    public static String getDateString_j(long utcTime) {
        long t = utcTime * 1000;
        Date d = new Date(t);
        return formatter_j.format(d);
    }

    // 根据偏移返回的时间
    public static String getDateWithoutYearString_h(int day) {
        // A negative day looks into the past; Calendar.add rolls months and years over as needed.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, day);

        Date d = cal.getTime();
        return formatter_h.format(d);
    }

    /**
     * Uses formatter_a, so the output includes the year, in yyyy-MM-dd form.
     */
    public static String getDateWithoutYearString_a(int day) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, day);

        Date d = cal.getTime();
        return formatter_a.format(d);
    }

    public static String getDateWithoutYearString_f(int day) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, day);

        Date d = cal.getTime();
        return formatter_f.format(d);
    }

    public static Long getUTCMillisecond(int day) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, day);
        // Resets to local midnight of the offset day; the value returned is in seconds.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTimeInMillis() / 1000;
    }

    public static Long getUTCMilliSecondByDate(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        // The month argument is 1-based and Calendar's is 0-based, so month 3 becomes index 2.
        cal.set(year, month - 1, day);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTimeInMillis() / 1000;
    }

    public static long parseToMillisecond_C(String formatTime) {
        long result = 0;

        try {
            // Returns milliseconds, unlike the second-based methods above, and 0 when the text
            // does not match yyyy-MM-dd HH:mm:ss.
            result = formatter_c.parse(formatTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

}
