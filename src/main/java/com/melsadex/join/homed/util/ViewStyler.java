/*
 * Each TextView method calls Icon.applyTypeface(view), and each Paint method calls
 * Icon.applyTypeface(context, paint). The names differ only so that callers keep theirs. The
 * ViewStyler subclasses in the style and ui packages inherit every one.
 */
package com.melsadex.join.homed.util;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

import cn.melsadex.libphotopicker.ui.utils.Icon;

/** Sets the icon font (asset icons.ttf) on a text view or paint, under each name callers use. */
public class ViewStyler {

	public static void applyIconFont(TextView view) {
		Icon.applyTypeface(view);
	}

	public static void applyStyle(TextView view) {
		Icon.applyTypeface(view);
	}

	public static void setIconFont(TextView view) {
		Icon.applyTypeface(view);
	}

	public static void style(TextView view) {
		Icon.applyTypeface(view);
	}

	public static void styleIcon(TextView view) {
		Icon.applyTypeface(view);
	}

	public static void apply(TextView view) {
		Icon.applyTypeface(view);
	}

	public static void applyBackStyle(TextView view) {
		Icon.applyTypeface(view);
	}

	/**
	 * The Paint forms take a context because a Paint, unlike a view, carries none.
	 */
	public static void applyIconFont(Context context, Paint paint) {
		Icon.applyTypeface(context, paint);
	}

	public static void applyStyle(Context context, Paint paint) {
		Icon.applyTypeface(context, paint);
	}

	public static void applyIconFontToPaint(Context context, Paint paint) {
		Icon.applyTypeface(context, paint);
	}

	public static void applyIconTypeface(Context context, Paint paint) {
		Icon.applyTypeface(context, paint);
	}
}
