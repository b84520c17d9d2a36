package com.melsadex.join.homed.utils;

import android.content.Context;
import android.provider.Settings;

/** The id of this device (Android's ANDROID_ID), "0" when the system has none. */
public class DeviceUtils {

	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id != null ? id : "0";
	}
}
