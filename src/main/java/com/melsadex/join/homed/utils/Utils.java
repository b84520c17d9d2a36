package com.melsadex.join.homed.utils;

import com.melsadex.join.homed.util.AppUtils;

/** App and text facts the server calls send. */
public class Utils {

	public static String getAppVersionName() {
		return AppUtils.getAppVersion();
	}

	/** the device description sent as "extendinfo" */
	public static String getExtendInfo() {
		return AppUtils.getDeviceInfoJson();
	}

	/** whether the text holds a Chinese, Japanese or Korean character */
	public static boolean isCJK(String text) {
		if (text == null)
			return false;
		for (int i = 0; i < text.length(); i++) {
			Character.UnicodeScript script = Character.UnicodeScript.of(text.codePointAt(i));
			if (script == Character.UnicodeScript.HAN || script == Character.UnicodeScript.HIRAGANA
					|| script == Character.UnicodeScript.KATAKANA || script == Character.UnicodeScript.HANGUL)
				return true;
		}
		return false;
	}
}
