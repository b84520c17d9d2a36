package com.melsadex.join.homed.util;

import android.content.Context;

import com.melsadex.join.homed.helper.OperationUtils;
import com.melsadex.join.homed.utils.DeviceUtils;

/** The device id, and the device number the account server knows it by: the id plus a check digit. */
public class DeviceInfo2 {

	public static String getDeviceId(Context context) {
		return DeviceUtils.getDeviceId(context);
	}

	/** the id followed by character 7 of the id's MD5 */
	public static String getDeviceNo(Context context) {
		String id = getDeviceId(context);
		return id + OperationUtils.getMD5(id).substring(7, 8);
	}
}
