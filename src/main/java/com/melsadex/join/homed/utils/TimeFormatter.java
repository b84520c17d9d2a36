package com.melsadex.join.homed.utils;

import com.melsadex.join.homed.helper.TimeHelper;

/** The time formats (see util2.TimeFormatter); formatTime here is the clock time HH:mm. */
public class TimeFormatter extends com.melsadex.join.homed.util2.TimeFormatter {

	public static String formatTime(long time) {
		return TimeHelper.getTimeString_e(time);
	}
}
