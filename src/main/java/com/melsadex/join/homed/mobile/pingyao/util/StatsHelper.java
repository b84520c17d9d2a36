package com.melsadex.join.homed.mobile.pingyao.util;

import android.content.Context;

/** Usage events (the analytics service is not part of this build): each event is logged. */
public class StatsHelper {

	public static void onEvent(Context context, String event) {
		AppLog.i("StatsHelper", "event " + event);
	}
}
