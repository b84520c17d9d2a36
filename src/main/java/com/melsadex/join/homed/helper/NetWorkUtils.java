package com.melsadex.join.homed.helper;

import android.content.Context;

/** The network state under its older name; see util2.NetworkUtil. */
public class NetWorkUtils extends com.melsadex.join.homed.util2.NetworkUtil {

	public static int getNetWorkType(Context context) {
		return getNetworkType(context);
	}
}
