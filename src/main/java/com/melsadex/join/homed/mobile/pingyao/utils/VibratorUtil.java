package com.melsadex.join.homed.mobile.pingyao.utils;

import android.content.Context;

/** A short vibration under this package's name; see homed.utils.VibratorUtil. */
public class VibratorUtil extends com.melsadex.join.homed.utils.VibratorUtil {

	public VibratorUtil(Context context) {
		super(context);
	}
}
