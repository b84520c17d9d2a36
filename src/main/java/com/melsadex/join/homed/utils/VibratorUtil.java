package com.melsadex.join.homed.utils;

import android.content.Context;

import com.melsadex.join.homed.util.VibrateHelper;

/** A short vibration under its older name; see VibrateHelper. */
public class VibratorUtil {

	private final VibrateHelper helper;

	public VibratorUtil(Context context) {
		helper = new VibrateHelper(context);
	}

	public void start() {
		helper.vibrate();
	}
}
