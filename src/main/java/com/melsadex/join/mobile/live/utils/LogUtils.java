/*
 * Thin wrappers over android.util.Log; the one-argument forms log under the tag "live", with json
 * at debug level.
 */
package com.melsadex.join.mobile.live.utils;

import android.util.Log;

public class LogUtils {

	private static final String TAG = "live";

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void json(String json) {
		Log.d(TAG, json);
	}

}
