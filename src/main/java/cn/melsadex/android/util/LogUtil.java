/*
 * Static helpers write messages to the Android log at debug, info, warn and error levels, under
 * TAG or a given tag; a null message is written as the text "null".
 */
package cn.melsadex.android.util;

import android.util.Log;

/** Writes to the Android log; the tag defaults to "homed". */
public class LogUtil {

	public static final String TAG = "homed";

	public static void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	/** the parts joined by spaces */
	public static void debug(Object... parts) {
		// Two String arguments choose debug(tag, msg) instead, so they are not joined; debug("a",
		// 1, null) writes "a 1 null".
		Log.d(TAG, join(parts));
	}

	public static void log(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void warn(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	static String join(Object[] parts) {
		StringBuilder sb = new StringBuilder();
		for (Object part : parts) {
			// A space is added only after some text, so no parts give an empty string.
			if (sb.length() > 0)
				sb.append(' ');
			sb.append(part);
		}
		return sb.toString();
	}
}
