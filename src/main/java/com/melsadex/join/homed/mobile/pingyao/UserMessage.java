/*
 * Names the keys used for user data in SharedPreferences. Config.initHomedPreferences reads many
 * of them from the "homed" file. The stored key text, not the constant name, is what a saved value
 * is matched by, so changing a string orphans data already saved under it.
 */
package com.melsadex.join.homed.mobile.pingyao;

public class UserMessage {
	public final static String COLOR = "styleid";
	public final static String FONT = "fontid";
	public final static String FORMAT = "formatid";
	public final static String USER_ID = "userid";
	public final static String LOGIN = "login";
	public final static String DEVICE_ID = "deviceid";
	public final static String STB_ID = "stb_id";
	public final static String STB_DEVICEID = "stb_deviceid";
	public final static String STB_NAME = "stb_name";
	public final static String ACCESS_TOKEN = "access_token";
	public final static String IDENTITY = "identity";//用户身份
	public final static String USER_NAME = "username";//用户名
	public final static String USER_PWD = "password";
	public final static String USER_PHONE = "phone";
	public final static String USER_STATUS = "status";
	public final static String NICK_NAME = "nickname";
	public final static String ICON_URL = "icon_url";//头像url
	public final static String AGE = "age";
	public final static String BIRTH = "birth";
	public final static String GENDER = "gender";
	public final static String ADDRESS = "address";
	/**
	 * The stored key is "rand_id", and saved values are found under that exact text.
	 */
	public final static String RANKID = "rand_id";
	public final static String HOME_ID = "homeid";
	/**
	 * HOME_NAME is stored under "home", and SHOW below is stored under "showname".
	 */
	public final static String HOME_NAME = "home";
	public final static String SUPER_USER = "is_super_user";
	public final static String NOTIFY= "notify";
	public final static String JUMPSTART= "jumpstart";
	public final static String PROGRESS = "progress";
	public final static String STB_ON = "stb_on";
	public final static String QQ_BIND = "qq_bind";
	public final static String SHOW = "showname";
	public final static String CURRENT_THEME="current_theme";
	public final static String CURRENT_THEME_COLOR="current_theme_color";
}
