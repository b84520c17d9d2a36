/*
 * Reads the display's width and height in pixels from the context's display metrics; each get call
 * makes a new instance.
 */
package cn.melsadex.android.util;

import android.content.Context;
import android.util.DisplayMetrics;

/** The display's size in pixels. */
public class ScreenSize {

	private final DisplayMetrics metrics;

	protected ScreenSize(Context context) {
		metrics = context.getResources().getDisplayMetrics();
	}

	public static ScreenSize get(Context context) {
		return new ScreenSize(context);
	}

	public int getWidth() {
		return metrics.widthPixels;
	}

	public int getHeight() {
		return metrics.heightPixels;
	}
}
