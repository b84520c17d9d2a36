package com.melsadex.join.homed.util;

import android.graphics.drawable.GradientDrawable;

/** A linear gradient over the given colours. */
public class GradientUtils {

	public static GradientDrawable createGradient(GradientDrawable.Orientation orientation, int[] colors) {
		return new GradientDrawable(orientation, colors);
	}
}
