package com.melsadex.join.homed.util;

import android.app.Activity;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.action.UserActionParam;
import com.melsadex.join.homed.action.UserActionPoster;

/** Entry to the restricted label (the monitor column), which only signed-in users reach. */
public class LabelAccessUtil {

	/** Records the entry in the user action log as a column action of the restricted label. */
	public static void handleAccess(Activity activity) {
		UserActionPoster.getInstance(activity).post(UserActionParam.SERVICE_ID_COLUMN, AppConfig.restrictedLabelPosition);
	}
}
