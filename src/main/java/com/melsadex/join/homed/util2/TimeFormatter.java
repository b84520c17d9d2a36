package com.melsadex.join.homed.util2;

import com.melsadex.join.homed.helper.TimeHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * TimeHelper under the names callers use. Times are seconds since the epoch unless a name says
 * milliseconds; formatTime here is the relative time ("5分钟前").
 */
public class TimeFormatter {

	public static final String MONTH_DAY_FORMAT = "MM-dd";

	public static long getCurrentTime() {
		return TimeHelper.getUTCtime();
	}

	public static long currentTime() {
		return TimeHelper.getUTCtime();
	}

	public static long currentSeconds() {
		return TimeHelper.getUTCtime();
	}

	public static long currentTimeSeconds() {
		return TimeHelper.getUTCtime();
	}

	public static long getServerTime() {
		return TimeHelper.getUTCtime();
	}

	/** yyyyMMddHHmmss, the servers' time parameter */
	public static String formatQueryTime(long time) {
		return TimeHelper.getDateTime_d(time);
	}

	public static String formatRequestTime(long time) {
		return TimeHelper.getDateTime_d(time);
	}

	public static String formatSeconds(long time) {
		return TimeHelper.getDateTime_d(time);
	}

	/** HH:mm */
	public static String formatHourMinute(long time) {
		return TimeHelper.getTimeString_e(time);
	}

	public static String formatClock(long time) {
		return TimeHelper.getTimeString_e(time);
	}

	/** yyyy.MM.dd */
	public static String formatDisplayTime(long time) {
		return TimeHelper.getDateTimeString_k(time);
	}

	/** yyyy-MM-dd */
	public static String formatDate(long time) {
		return TimeHelper.getDateString_a(time);
	}

	public static String formatTimestamp(long time) {
		return TimeHelper.getDateString_a(time);
	}

	/** yyyy-MM-dd of today plus day */
	public static String getDateString(int day) {
		return TimeHelper.getDateWithoutYearString_a(day);
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String formatDateTime(long time) {
		return TimeHelper.getDateTimeString_c(time);
	}

	public static String formatFullTime(long time) {
		return TimeHelper.getDateTimeString_c(time);
	}

	/** local midnight of today plus day, in seconds */
	public static long getDayStart(int day) {
		return TimeHelper.getUTCMillisecond(day);
	}

	public static long getDayTime(int day) {
		return TimeHelper.getUTCMillisecond(day);
	}

	public static long getDayStartSeconds(int day) {
		return TimeHelper.getUTCMillisecond(day);
	}

	/** local midnight of a date (month 1-12), in seconds */
	public static long getDayStartTime(int year, int month, int day) {
		return TimeHelper.getUTCMilliSecondByDate(year, month, day);
	}

	/** MM-dd of today plus day */
	public static String formatDay(int day) {
		return TimeHelper.getDateWithoutYearString_f(day);
	}

	public static String getDayLabel(int day) {
		return TimeHelper.getDateWithoutYearString_f(day);
	}

	/** mm:ss of a duration in seconds */
	public static String formatDuration(long seconds) {
		return TimeHelper.getTimeFromSecond(seconds);
	}

	public static String formatShortDuration(long seconds) {
		return TimeHelper.getTimeFromSecond(seconds);
	}

	public static String formatPlayTime(long seconds) {
		return TimeHelper.getTimeFromSecond(seconds);
	}

	/** HH:mm:ss of a duration in seconds */
	public static String formatLongDuration(long seconds) {
		return TimeHelper.getHourFromSecond(seconds);
	}

	/** mm:ss:mmm of a time in milliseconds, for lyrics */
	public static String formatLrcTime(long millis) {
		return TimeHelper.getmssFromMSecond(millis);
	}

	/** yyyyMMdd of a date index given as a time in seconds */
	public static String formatIndex(long time) {
		return TimeHelper.getDateString_g(time);
	}

	/** "刚刚", "5分钟前", ... or MM-dd after 30 days */
	public static String formatTime(long time) {
		return TimeHelper.getRelativeTimeString(time);
	}

	public static String format(long time) {
		return TimeHelper.getRelativeTimeString(time);
	}

	public static String formatElapsed(long time) {
		return TimeHelper.getRelativeTimeString(time);
	}

	public static String formatElapsedTime(long time) {
		return TimeHelper.getRelativeTimeString(time);
	}

	/** a time in milliseconds in the given SimpleDateFormat pattern */
	public static String format(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}
}
