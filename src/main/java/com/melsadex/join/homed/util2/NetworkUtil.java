/*
 * Classifies the active connection as a number from 0 to 4, and builds the connected test and
 * getNetworkState on it. The availability and installed-app checks forward to AppUtils. The
 * keyword tests need no network and only share the class.
 */
package com.melsadex.join.homed.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.melsadex.join.homed.util.AppUtils;

/** The connection the device has; also two keyword tests of the search screens. */
public class NetworkUtil {

	/** 0 none, 1 2G, 2 3G, 3 4G (or other mobile), 4 wifi or wired */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one not yet connected, gives 0, which isNetworkConnected turns
		// into false.
		if (info == null || !info.isConnected())
			return 0;
		// Any non-mobile type, such as wifi or ethernet, returns 4 before the subtype is read.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE)
			return 4;
		switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return 1;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return 2;
			// Subtypes not listed above, LTE among them and unknown ones too, fall to 3, so a
			// newer mobile radio reads as 4G.
			default:
				return 3;
		}
	}

	public static int getNetworkState(Context context) {
		return getNetworkType(context);
	}

	/**
	 * Takes no context, unlike the other checks; AppUtils makes the decision.
	 */
	public static boolean isNetworkAvailable() {
		return AppUtils.isNetworkAvailable();
	}

	public static boolean isNetworkConnected(Context context) {
		return getNetworkType(context) != 0;
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		return AppUtils.isAppInstalled(context, packageName);
	}

	/** a keyword that starts with a digit is searched as typed */
	public static boolean startsWithDigit(String keyword) {
		// Null and empty give false. For example, "3d" gives true and "a3" gives false;
		// Character.isDigit also accepts non-ASCII digits.
		return keyword != null && keyword.length() > 0 && Character.isDigit(keyword.charAt(0));
	}

	public static boolean isMatchingKeyword(String keyword) {
		return startsWithDigit(keyword);
	}
}
