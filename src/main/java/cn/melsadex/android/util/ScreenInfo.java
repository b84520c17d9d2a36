package cn.melsadex.android.util;

import android.content.Context;

/** The display's size under its other name; see ScreenSize. */
public class ScreenInfo extends ScreenSize {

	private ScreenInfo(Context context) {
		super(context);
	}

	public static ScreenInfo get(Context context) {
		return new ScreenInfo(context);
	}
}
