package cn.melsadex.android;

import android.util.Log;

/** Writes the library's debug lines to the Android log. */
public class Logger {

	public static void log(String msg) {
		Log.d("homed", String.valueOf(msg));
	}

	public static void log(String msg, Throwable error) {
		Log.d("homed", String.valueOf(msg), error);
	}
}
