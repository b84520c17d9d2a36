/*
 * Converts between epoch time and display strings. It gives the current epoch seconds, parses a
 * date-time string into milliseconds, builds a Chinese relative-time label and formats an hh:mm:ss
 * duration. All fields are static and shared by every caller, and formatDuration reuses a single
 * StringBuilder and Formatter on each call.
 */
package com.dalrero.kindergarten.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class TimeUtil {
    static long SECONDS_PER_MINUTE = 60;
    static long SECONDS_PER_HOUR = 60 * 60;
    static long SECONDS_PER_DAY = 60 * 60 * 24;
    /**
     * A month counts as a fixed 30 days, so getRelativeTime switches to a month-day date from
     * 2,592,000 seconds on.
     */
    static long SECONDS_PER_MONTH = 60 * 60 * 24 * 30;
    static StringBuilder formatBuilder = new StringBuilder();
    static Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());


    /**
     * No locale or time zone is given, so each pattern uses the defaults.
     */
    public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");
    public static SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat COMPACT_DATE_TIME_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");
    public static SimpleDateFormat HOUR_MINUTE_FORMAT = new SimpleDateFormat("HH:mm");
    public static SimpleDateFormat MONTH_DAY_FORMAT = new SimpleDateFormat("MM-dd");
    public static SimpleDateFormat COMPACT_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
    public static SimpleDateFormat DAY_MONTH_FORMAT = new SimpleDateFormat("dd/MM");
    public static SimpleDateFormat MONTH_DAY_TIME_FORMAT = new SimpleDateFormat("MM-dd HH:mm");
    public static SimpleDateFormat CHINESE_DATE_FORMAT = new SimpleDateFormat("yyyy年MM月dd日");
    public static SimpleDateFormat DOT_DATE_FORMAT = new SimpleDateFormat("yyyy.MM.dd");
    public static SimpleDateFormat DATE_TIME_MINUTE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static long getCurrentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    public static long parseDateTimeMillis(String dateTime) {
        try {
            return DATE_TIME_FORMAT.parse(dateTime).getTime();
        }  catch (ParseException e) {
            e.printStackTrace();
        }
        // A string that does not match yyyy-MM-dd HH:mm:ss gives 0 after its stack trace is
        // printed.
        return 0;
    }

    public static String getRelativeTime(long timeSeconds) {

        String time = "刚刚";
        long currentTimeSeconds = getCurrentTimeSeconds();
        long deltaTime = currentTimeSeconds - timeSeconds;
        // Any delta under 60 seconds, including a negative one from a future timestamp, keeps the
        // default. Division truncates, so 7,199 seconds gives 1小时前 and 3,599 gives 59分钟前.
        if (deltaTime >= SECONDS_PER_MINUTE && deltaTime < SECONDS_PER_HOUR) {
            time = (deltaTime / SECONDS_PER_MINUTE) + "分钟前";
        } else if (deltaTime >= SECONDS_PER_HOUR && deltaTime < SECONDS_PER_DAY) {
            time = (deltaTime / SECONDS_PER_HOUR) + "小时前";
        } else if (deltaTime >= SECONDS_PER_DAY && deltaTime < SECONDS_PER_MONTH) {
            time = (deltaTime / SECONDS_PER_DAY) + "天前";
        } else if(deltaTime >= SECONDS_PER_MONTH){
            // The input is in seconds, so it is scaled to milliseconds for Date.
            Date date = new Date(timeSeconds * 1000);
            time = MONTH_DAY_FORMAT.format(date);
        }
        return time;
    }

    public static String formatDuration(long durationSeconds) {
        // For 3,725 seconds: ss 5, mm 62 % 60 = 2, hh 1, giving 01:02:05. Hours are not wrapped,
        // so 360,000 seconds gives 100:00:00.
        long ss = durationSeconds % SECONDS_PER_MINUTE;
        long mm = durationSeconds / SECONDS_PER_MINUTE % SECONDS_PER_MINUTE;
        long hh = durationSeconds / SECONDS_PER_HOUR;
        // The shared formatter appends to formatBuilder, so the builder is cleared first or
        // earlier output would stay in the result.
        formatBuilder.setLength(0);
        return formatter.format("%02d:%02d:%02d", hh, mm, ss).toString();
    }
}
