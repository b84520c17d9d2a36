package com.melsadex.join.homed;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** Open screens by name, so one screen can close another; also in the app's util.ActivityStack. */
public class ActivityStack {

	private static final Map<String, Activity> activities = new HashMap<String, Activity>();

	public static void add(Activity activity, String name) {
		activities.put(name, activity);
		com.melsadex.join.homed.mobile.pingyao.util.ActivityStack.addActivity(activity, name);
	}

	public static void addActivity(Activity activity, String name) {
		add(activity, name);
	}

	/** the screen added under this name, or null */
	public static Activity findActivity(String name) {
		return activities.get(name);
	}

	public static Activity getActivity(String name) {
		return findActivity(name);
	}
}
