/*
 * Holds app-wide static state: fixed poster sizes, device type and label codes, server URLs, and
 * the signed-in user's fields. initSetPreferences overrides the server URLs from the "set"
 * preferences, and initHomedPreferences fills the user fields from the "homed" preferences. Each
 * loader calls AppConfig.sync after its fields are updated. dp2px and sp2px depend on the static
 * DisplayMetrics dm, which is not assigned in this class.
 */
package com.melsadex.join.homed.mobile.pingyao;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.melsadex.join.homed.mobile.pingyao.message.WebSocketManager;

public class Config {
	
	private static final String TAG = "Config";
	
	public static final boolean is_develop_mode = true;
	
	public static final String APP_SOURCE="py";
	
	public static final String TOP_POSTER_SIZE = "640x338";
	public static final String NORMAL_POSTER_SIZE = "246x138";
	public static final String CHANNEL_POSTER_SIZE = "90x90";
	public static final String CHANNEL_LIVE_SIZE = "246x138";
	public static final String VERTICAL_POSTER_SIZE = "180x240";
	public static final String PAD_VERTICAL_POSTER_SIZE = "360x480";
	public static final String DEVICE_TYPE = "3";
	public static final String DEVICE_TYPE_V2 = "3";
	public static boolean isTablet = false;
	public static boolean isUseTouristV2 = false;
	public static final String WB_APP_KEY = "";
	
	public static final String UPDATE_URL = "http://app.tvportal.example/app/";
	
	/**
	 * applyDimension multiplies dp by dm.density, e.g. 10 dp at density 2.0 gives 20 px; while dm
	 * is null the result is 0, so sizes computed too early collapse to zero.
	 */
	public static float dp2px(float dp) {
		if (dm != null)
			return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm);
		return 0f;
	}

	public static float dpToPx(float dp) {
		return dp2px(dp);
	}
	
	/**
	 * Scales by dm.scaledDensity, which also carries the user's font-size setting; returns 0 while
	 * dm is null.
	 */
	public static float sp2px(float sp) {
		if (dm != null)
			return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, dm);
		return 0f;
	}

	public static final String SHARE_WEB_URL = "http://www.vendor.example/share/index.html";
	public static final String SHARE_WEB_APP_DOWNLOAD_URL = "http://192.168.35.100/android/AppDownload/";
	
	public static int screenWidth;
	public static int screenHeight;
	
	public static String SP_KEY_HOMED = "homed";
	public static String SP_KEY_SET = "set";
	
	public static int LABEL_CHANNEL = 1;
	public static int LABEL_VOD = 2;
	public static int LABEL_SERIES = 3;
	public static int LABEL_ZONGYI = 4;
	public static int LABEL_JIAOYU = 5;
	public static int LABEL_LIFE = 6;
	public static int LABEL_MUSIC = 7;
	public static int LABEL_NEWS = 8;
	public static int LABEL_MONITOR = 9;
	public static int LABEL_LOOKBACK = 10;
	public static int LABEL_SPORT = 11;
	public static int LABEL_JISHI = 12;
	public static int LABEL_APPLICATION = 13;
	public static int LABEL_DONGMAN = 14;
	public static int LABEL_BO_SHOW = 15;
	
	public static int LABEL_SANNONG = 1001;
	public static int LABEL_JIANSHEN = 1002;
	public static int LABEL_DIANYING = 1003;
	public static int LABEL_YINGSHI = 1004;
	public static int LABEL_GAOQING = 1005;
	
	public static String SERVER_SLAVE = "http://slave.tvportal.example/";
	public static String SERVER_ACCESS = "http://access.tvportal.example/";
	public static String SERVER_SLAVE_AUDIENCE = "http://slave.tvportal.example/";
	public static String WS_URL = "ws://access.tvportal.example:12698/chat";
	public static String SERVER_AD = "http://ads.tvportal.example:8123/delivery/multiAd.action";

	public static String URL_TAOBAO = "http://shop.tvportal.example/";
	public static String IMAGE_TAOBAO = "http://shopimg.tvportal.example/";
	public static String COLUMN_HOST = "http://column.tvportal.example/";
	public static String URL_CINEMA = "http://ticket.tvportal.example/";

	/**
	 * A key that is absent keeps the current value, so the hard-coded URLs act as defaults. WS_URL
	 * is pushed into BaseWebSocketManager, and SERVER_SLAVE_AUDIENCE is made to follow
	 * SERVER_SLAVE. sync runs last so it sees the updated values.
	 */
	public static void initSetPreferences(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(SP_KEY_SET,
				Context.MODE_PRIVATE);
		SERVER_SLAVE = sp.getString("server_slave", SERVER_SLAVE);
		SERVER_ACCESS = sp.getString("server_access", SERVER_ACCESS);
		WS_URL = sp.getString("ws_url", WS_URL);
		com.melsadex.join.homed.message.BaseWebSocketManager.ws_url = WS_URL;
		SERVER_SLAVE_AUDIENCE = SERVER_SLAVE;
		com.melsadex.join.homed.AppConfig.sync();
	}

	/***
	 *以下属性保存在sharedPreference中 
	 */
	public static String access_token = "ACCESS_TOKEN_PLACEHOLDER";
	public static String refresh_token = "";
	public static String guest_deviceid = "";
	public static String home_name = "";
	/**
	 * These initial values stay in effect until initHomedPreferences runs; it reuses the same
	 * numbers as fallbacks for user_id, home_id and deviceid.
	 */
	public static long user_id = 50000004;
	public static long deviceid = 14183;
	public static int home_id = 4;
	/**
	 * Starts at 1, but initHomedPreferences falls back to 0 when no value is saved.
	 */
	public static int is_super_user = 1;
	public static long preOrderTime = 30;
	public static int islogin = -1;
	public static String username = "";
	public static int user_identity = -1;	//用户身份：默认-1
	public static String icon_url = "";
	public static int user_rank = 0;
	/**
	 * Stays null until some other code assigns it; until then dp2px and sp2px return 0.
	 */
	public static DisplayMetrics dm = null;
	
	public static int currentTheme=0;
	/**
	 * Holds a color resource id rather than a color; initHomedPreferences resets it to
	 * homed_theme0 when the saved id no longer resolves.
	 */
	public static int currentThemeColorId=R.color.homed_theme0;
	public static int colorSelected = R.color.homed_theme0;
	
	/**
	 * Loads the saved login state into the static fields; connect only decides whether a
	 * logged-in user's WebSocket is opened.
	 */
	public static void initHomedPreferences(Context ctx, boolean connect) {

		SharedPreferences sp = ctx.getSharedPreferences(SP_KEY_HOMED,Context.MODE_PRIVATE);
		try {
			// getLong and getInt throw ClassCastException when the stored value has another type.
			// Because user_id and home_id share this try, a bad user_id also leaves home_id at its
			// previous value.
			user_id = sp.getLong(UserMessage.USER_ID, 50000004L);
			home_id = sp.getInt(UserMessage.HOME_ID, 4);
		} catch (Exception e) {	
			e.printStackTrace();
			System.out.println(e.getMessage());
		}

		try {
			// deviceid has its own try, so a mistyped value only keeps the old deviceid, and the
			// failure is swallowed silently.
			deviceid = sp.getLong(UserMessage.DEVICE_ID, 14183L);
		} catch (Exception e) {
		}
		
			access_token = sp.getString(UserMessage.ACCESS_TOKEN, "ACCESS_TOKEN_PLACEHOLDER");
			is_super_user = sp.getInt(UserMessage.SUPER_USER, 0);

			islogin = sp.getInt(UserMessage.LOGIN, -1);
			user_identity = sp.getInt(UserMessage.IDENTITY, -1);
			user_rank = sp.getInt(UserMessage.RANKID, 0);
			
			// These fall back to null rather than "", so icon_url and username can be null after
			// loading.
			icon_url = sp.getString(UserMessage.ICON_URL, null);
			username = sp.getString(UserMessage.USER_NAME,null);								
			currentTheme = sp.getInt(UserMessage.CURRENT_THEME, 0);
			currentThemeColorId=sp.getInt(UserMessage.CURRENT_THEME_COLOR, R.color.homed_theme0);
		try {
		    // getColor throws when the saved id does not name a color in the current resources;
		    // the catch then restores the default theme color.
		    ctx.getResources().getColor(currentThemeColorId);
		} catch (Exception e) {
		    // current color resource is invalid
		    currentThemeColorId = R.color.homed_theme0;
		}
		com.melsadex.join.homed.AppConfig.sync();
		// The WebSocket is opened only when the saved login flag is exactly 1 and the caller
		// passed connect = true.
		if (islogin == 1 && connect)
			WebSocketManager.getInstance(ctx).connect();

		// The username is logged from a second preferences read with a "" fallback, so the log
		// shows an empty name where the field holds null.
		Log.i(TAG, "user_id:" + user_id + "    username:"
				+ sp.getString(UserMessage.USER_NAME, "") + "   deviceid:"
				+ deviceid
				+ "   is_super_user:" + is_super_user + "   islogin:" + islogin
				+ "   user_identity:" + user_identity);

	}

}
