/*
 * Reads the display metrics of Resources.getSystem(), so neither method needs a Context.
 */
package com.melsadex.join.homed.util;

import android.content.res.Resources;

/** The screen's size in pixels. */
public class ScreenUtil {

	public static int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}
}
