/*
 * Singleton over one SharedPreferences file, with a single shared Editor. put* calls chain on that
 * editor and become visible only after commit, while the save and logout methods write fixed key
 * sets and commit at once. Only one instance exists, so a getInstance or getInstanceByName call
 * for a different file name replaces it, and edits left uncommitted on the old editor are dropped.
 */
package com.melsadex.join.homed.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.Logininfo;
import com.melsadex.join.homed.entity.UserInfoObject;

/**
 *用户信息记录类
 */
public class UserPrefs {

	private static UserPrefs instance;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	/**
	 * Name of the file the current instance was built on, compared on each lookup.
	 */
	private static String prefsName = "";

	private UserPrefs(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public static synchronized UserPrefs getInstance(Context context) {

		// 偏好文件名变化时重新创建实例
		if (instance == null || !prefsName.equals(AppConfig.userPrefsName)) {
			// AppConfig.userPrefsName is read on every call, so changing it sends the next caller
			// to another file.
			instance = new UserPrefs(context, AppConfig.userPrefsName);
			prefsName = AppConfig.userPrefsName;
		}
		return instance;
	}

	public static synchronized UserPrefs getInstanceByName(Context context,
			String name) {
		if (instance == null || !prefsName.equals(name)) {
			instance = new UserPrefs(context, name);
			prefsName = name;
		}
		return instance;
	}

	public int getInt(String key) {
		// A missing key returns -1, which cannot be told apart from a stored -1.
		return preferences.getInt(key, -1);
	}

	public UserPrefs putInt(String key, int value) {
		editor.putInt(key, value);
		return this;
	}
	public UserPrefs putLong(String key, long value) {
		editor.putLong(key, value);
		return this;
	}

	public UserPrefs putString(String key, String value){
		editor.putString(key, value);
		return this;
	}
	public UserPrefs putBoolean(String key,boolean value){
		editor.putBoolean(key, value);
		return this;
	}
	public void commit(){
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	/**
	 * 
	 * @param logininfo
	 * 用户登录信息保存
	 */
	public void saveLoginInfo(Logininfo logininfo) {

		editor.putInt("login", 1);
		editor.putString("username",logininfo.getUser_name());
		editor.putString("nickname",logininfo.getNick_name());
		if (logininfo.getIcon_url() != null) {
			editor.putString("icon_url",logininfo.getIcon_url().getIcon_140());
		}
		// A non-numeric id throws before the commit below. The puts already made stay in the
		// shared editor and are written by the next commit.
		editor.putLong("userid",
				Long.parseLong(logininfo.getUser_id()));
		editor.putInt("homeid", logininfo.getHome_id());
		editor.putLong("deviceid", logininfo.getDevice_id());
		editor.putString("access_token",logininfo.getAccess_token());
		editor.putInt("is_super_user",logininfo.getIs_super_user());
		// Only the first group's id is stored.
		if (logininfo.group_list != null && logininfo.group_list.size() > 0) {
			editor.putLong("group_id",
					logininfo.group_list.get(0).group_id);
		}
		editor.commit();
	}

	public void saveRankInfo(UserInfoObject userobj) {

		// Converts a 1-based color id to 0-based: 3 becomes 2, and 0 or a negative value becomes
		// 0.
		editor.putInt("current_theme",userobj.getColor_id()>0 ? userobj.getColor_id()-1 : 0);		
		editor.putInt("current_theme_color", AppConfig.themeColor);
		editor.putInt("identity", userobj.getSource());
		// The key is "rand_id"; logout resets the same key.
		editor.putInt("rand_id", userobj.getRank_id());
		editor.putString("rank_name", userobj.getRank_name());
		editor.putInt("identity", userobj.getSource());
		editor.putString("phone", userobj.getTelephone());
		if (userobj.getIcon_url() != null) {
			editor.putString("icon_url", userobj.getIcon_url().getIcon_140());

		}
		editor.putString("address", userobj.getAddress());
		editor.commit();
	}

	public SharedPreferences getPreferences() {
		return preferences;
	}

	public void saveUserProfile(UserInfoObject userinfo) {

		editor.putString("username",userinfo.getUser_name()); 

		editor.putInt("gender", userinfo.getGender());

		editor.putString("nickname", userinfo.getNick_name());

		editor.putString("birth", userinfo.getBirthday());
		// The home list must be non-null and non-empty, or this throws before anything is
		// committed.
		editor.putString("home", userinfo.getHome_list().get(0).getHome_name());

		editor.putInt("homeid",
				userinfo.getHome_list().get(0).getHome_id());

		editor.putString("phone", userinfo.getTelephone());
		editor.putInt("styleid", userinfo.getStyle_id());

		editor.putInt("showname",userinfo.getShow_name());

		if (userinfo.getIcon_url() != null){
			// The icon goes to AppConfig and its sync, not into these preferences.
			AppConfig.icon_url = userinfo.getIcon_url()
					.getIcon_140();
			AppConfig.sync();}

		editor.putString("address",userinfo.getAddress()); 

		editor.putString("status","正常"); 

		editor.putInt("qq_bind", userinfo.getQq_bind_flag());

		editor.commit();

	}

	public boolean getBoolean(String key) {
		return preferences.getBoolean(key, false);
	}

	/**
	 * On commit, SharedPreferences applies clear before the puts, whatever order they were queued
	 * in.
	 */
	public UserPrefs clear() {
		editor.clear();
		return this;
	}

	/**
	 * Resets only login, identity, rank and token; the other profile keys stay stored.
	 */
	public void logout() {
		editor.putInt("login", -1);
		editor.putInt("identity", -1);
		editor.putInt("rand_id", 0);
		editor.putString("access_token",""); 
		editor.commit();
	}
}
