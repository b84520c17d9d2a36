package com.melsadex.join.homed.utils;

import android.content.Context;

import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.homed.util.UserPrefs;

/** The user's stored values under their older names; see util.UserPrefs. */
public class SharedPreferencesManager {

	private final UserPrefs prefs;

	private SharedPreferencesManager(UserPrefs prefs) {
		this.prefs = prefs;
	}

	public static SharedPreferencesManager getInstance(Context context) {
		return new SharedPreferencesManager(UserPrefs.getInstance(context));
	}

	public void putValueInt(String key, int value) {
		prefs.putInt(key, value);
	}

	public void putValueLong(String key, long value) {
		prefs.putLong(key, value);
	}

	public void putValueString(String key, String value) {
		prefs.putString(key, value);
	}

	public void saveData() {
		prefs.commit();
	}

	/** Drops the login: flag, identity, rank and token. */
	public void clearUserData() {
		prefs.logout();
	}

	/** Keeps the user's theme, identity, rank, phone, icon and address. */
	public void saveUserInfo(UserInfoObject user) {
		prefs.saveRankInfo(user);
	}
}
