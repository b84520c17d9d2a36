/*
 * Sends every call to android.util.Log at debug, info or error level: debug and log go to Log.d,
 * error and e go to Log.e. In every case the tag comes from tag() and the message from text().
 */
package com.melsadex.join.homed.mobile.pingyao.util;

import android.util.Log;

/**
 * The app's log: each call joins its parts with spaces; the first part of a call with several is
 * the tag.
 */
public class AppLog {
    private static final String TAG = "AppLog";

    public static void debug(Object... parts) {
        Log.d(tag(parts), text(parts));
    }

    public static void log(Object... parts) {
        Log.d(tag(parts), text(parts));
    }

    public static void i(Object... parts) {
        Log.i(tag(parts), text(parts));
    }

    public static void error(Object... parts) {
        Log.e(tag(parts), text(parts));
    }

    public static void e(Object... parts) {
        Log.e(tag(parts), text(parts));
    }

    private static String tag(Object[] parts) {
        // Given two or more parts, the first is the tag. AppLog.e("Net", "code", 404) logs tag
        // "Net" with "code 404", while AppLog.e("oops") logs tag "AppLog" with "oops".
        return parts.length > 1 ? String.valueOf(parts[0]) : TAG;
    }

    private static String text(Object[] parts) {
        StringBuilder sb = new StringBuilder();
        // The start index matches tag(): parts[0] is skipped only when it was used as the tag. A
        // null part is appended as "null".
        for (int i = parts.length > 1 ? 1 : 0; i < parts.length; i++) {
            if (sb.length() > 0)
                sb.append(' ');
            sb.append(parts[i]);
        }
        return sb.toString();
    }
}
