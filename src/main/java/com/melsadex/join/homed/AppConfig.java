/*
 * Presents the Config values under many alias field names. Most aliases are plain static fields
 * that sync fills by chained assignment, so they are snapshots: after Config changes, they keep
 * the old values until sync runs again. The static block runs sync once at class load. The loading
 * methods (init, reload and the login setters) only call the inherited initSetPreferences and
 * initHomedPreferences, and setPhoneBound writes one flag straight to the user preference file.
 */
package com.melsadex.join.homed;

import android.content.Context;

import com.melsadex.join.homed.mobile.pingyao.R;

/**
 * The app's configuration under the names its callers use. The values live in
 * {@link com.melsadex.join.homed.mobile.pingyao.Config}; the other names below are copies that
 * {@link #sync()} refreshes whenever the configuration is (re)loaded or the login state changes.
 */
public class AppConfig extends com.melsadex.join.homed.mobile.pingyao.Config {

	// preference files: "homed" holds the user, "set" the settings
	public static String userPrefsName = SP_KEY_HOMED;
	/**
	 * These preference-file names are non-final and set only at class load; sync never resets
	 * them, and reassigning one changes that alias alone.
	 */
	public static String PREFERENCE_NAME = SP_KEY_SET;
	public static String sharedPrefsName = SP_KEY_HOMED;
	public static String prefsName = SP_KEY_SET;
	public static String PREFS_NAME = SP_KEY_SET;
	public static String SHARED_PREFS = SP_KEY_SET;
	public static String PREFERENCES_NAME = SP_KEY_SET;
	public static String preferenceName = SP_KEY_SET;
	public static String preferencesName = SP_KEY_SET;
	public static String settingsPrefsName = SP_KEY_SET;

	// poster sizes
	public static final String posterSize = NORMAL_POSTER_SIZE;
	/**
	 * Final, so these size aliases can never be pointed elsewhere at run time.
	 */
	public static final String POSTER_SIZE = NORMAL_POSTER_SIZE;
	public static final String SHARE_POSTER_SIZE = NORMAL_POSTER_SIZE;
	public static final String channelPosterSize = CHANNEL_POSTER_SIZE;
	public static final String channelSize = CHANNEL_POSTER_SIZE;
	public static final String channelSizeParam = CHANNEL_POSTER_SIZE;
	public static final String CHANNEL_ICON_SIZE = CHANNEL_POSTER_SIZE;

	// program type ids (labels) of the portal's type tree
	public static int liveTypeId = LABEL_CHANNEL;
	/**
	 * Type ids and label positions take the LABEL_ values once at class load; sync does not
	 * refresh them, so later changes to Config's labels do not reach them.
	 */
	public static int channelTypeId = LABEL_CHANNEL;
	public static int liveColumnId = LABEL_CHANNEL;
	public static int vodTypeId = LABEL_VOD;
	public static int lookbackTypeId = LABEL_LOOKBACK;
	public static int varietyTypeId = LABEL_ZONGYI;
	public static int musicTypeId = LABEL_MUSIC;
	public static int newsTypeId = LABEL_NEWS;
	public static int monitorTypeId = LABEL_MONITOR;
	public static int seriesTypeId = LABEL_SERIES;
	public static int sportsTypeId = LABEL_SPORT;
	public static int cultureTypeId = LABEL_LIFE;
	public static int educationTypeId = LABEL_JIAOYU;
	public static int animeTypeId = LABEL_DONGMAN;
	/**
	 * rankingType copies rankLabel at class load only; assigning rankLabel later leaves
	 * rankingType unchanged.
	 */
	public static int rankLabel = 16;
	public static int rankingType = rankLabel;
	public static int boTypeId = LABEL_BO_SHOW;
	public static int BO_TYPE = LABEL_BO_SHOW;
	public static int liveShowColumnId = LABEL_BO_SHOW;
	public static int PRIMARY_SCORE_TYPE = LABEL_VOD;
	public static int SECONDARY_SCORE_TYPE = LABEL_SERIES;

	// label positions
	public static int channelLabelPosition = LABEL_CHANNEL;
	public static int liveLabelPosition = LABEL_CHANNEL;
	public static int bannerLabelPosition = LABEL_VOD;
	public static int newsLabelPosition = LABEL_NEWS;
	public static int NEWS_LABEL_POSITION = LABEL_NEWS;
	public static int monitorLabelPosition = LABEL_MONITOR;
	public static int restrictedLabelPosition = LABEL_MONITOR;
	public static int hiddenLabelPosition = LABEL_MONITOR;

	// colours that do not follow the theme
	public static final int normalTextColor = R.color.homed_text_normal;
	/**
	 * These are resource ids rather than colour values; callers resolve them through Resources.
	 */
	public static final int lineColor = R.color.homed_line;
	public static final int downloadingColor = R.color.homed_downloading;
	public static final boolean isDarkTheme = false;

	// third-party app keys
	public static final String WEIXIN_APP_ID = "";
	public static final String wxAppId = WEIXIN_APP_ID;
	public static final String WEIXIN_APP_SECRET = "";
	public static final String qqAppId = "";
	public static final String tencentAppId = qqAppId;
	public static final String weiboAppKey = WB_APP_KEY;

	/**
	 * These are non-final switches that stay true unless some caller changes them; sync leaves
	 * them alone.
	 */
	public static boolean useNewApi = true;
	public static boolean useV2Login = true;
	public static boolean phoneBindingEnabled = true;
	public static final String deviceType = DEVICE_TYPE;
	public static String validCodeExtra = null;
	public static String userPhone = "";
	/** image host overrides used by IconUrl; empty keeps the server's hosts */
	public static String appIconHost = "";
	public static String slaveIconHost = "";
	public static String iconHost = "";

	// copies of the shared values, refreshed by sync()
	public static String accessToken, ACCESS_TOKEN, token;
	/**
	 * Writing one of these aliases directly changes only that one field, and the next sync
	 * overwrites it with Config's value.
	 */
	public static long userId, USER_ID;
	public static long deviceId, DEVICE_ID, verifyCode, VERIFY_CODE;
	public static int loginStatus, loginState, LOGIN_STATE, loginFlag, loginType, accountStatus;
	public static int userType, accountType;
	public static int userRole, homeAdmin, userLevel;
	public static int homeId;
	public static String homeName;
	public static String iconUrl, userIconUrl;
	public static String userName, cardId, smartCardId, account, accountName, userAccount, currentUserAccount;
	public static int themeColor, THEME_COLOR, themeColorRes, themeColorId, themeColorResId, SEARCH_ICON_COLOR,
			iconColor, highlightColor, accentColor, STROKE_COLOR;
	public static int themeIndex, themeId, pageIndicatorTheme;
	public static long orderLeadTime, orderAlarmAdvance, minOrderAdvance, ORDER_ADVANCE_TIME;
	public static int SCREEN_WIDTH, SCREEN_HEIGHT, popupWidth;
	public static String serverUrl, API_URL, SERVER_URL, apiUrl, serverAddress, apiBaseUrl, baseUrl, serverSlave,
			SERVER_ADDRESS, mediaServerUrl, favoriteServerUrl, serviceUrl, serviceRootUrl, imageServerUrl, LIVE_URL,
			feeServer, feeServerUrl, payServerUrl;
	public static String ACCOUNT_URL, accessServerUrl, accountServerUrl, accountApiUrl, accountUrl,
			accountServerAddress, accountServer, accountServiceUrl, apiRootUrl, BASE_URL, accessUrl, apiHost;
	public static String shareBaseUrl, shareHomeUrl, defaultWsUrl;

	static {
		// Static initializers run in source order, so this runs after every field above is set and
		// fills the copies with whatever Config holds when AppConfig is first loaded.
		sync();
	}

	/** Copies the configuration's values into the names above. */
	public static void sync() {
		// Assignment chains evaluate right to left: Config's field is read once and every name in
		// the chain gets that same value.
		accessToken = ACCESS_TOKEN = token = access_token;
		userId = USER_ID = user_id;
		deviceId = DEVICE_ID = verifyCode = VERIFY_CODE = deviceid;
		loginStatus = loginState = LOGIN_STATE = loginFlag = loginType = accountStatus = islogin;
		userType = accountType = user_identity;
		userRole = homeAdmin = userLevel = is_super_user;
		homeId = home_id;
		homeName = home_name;
		iconUrl = userIconUrl = icon_url;
		userName = cardId = smartCardId = account = accountName = userAccount = currentUserAccount = username;
		// This chain also assigns colorSelected, a Config field, so sync changes Config's own
		// state as well as the copies.
		themeColor = THEME_COLOR = themeColorRes = themeColorId = themeColorResId = SEARCH_ICON_COLOR = iconColor
				= highlightColor = accentColor = STROKE_COLOR = colorSelected = currentThemeColorId;
		themeIndex = themeId = pageIndicatorTheme = currentTheme;
		orderLeadTime = orderAlarmAdvance = minOrderAdvance = ORDER_ADVANCE_TIME = preOrderTime;
		SCREEN_WIDTH = screenWidth;
		SCREEN_HEIGHT = screenHeight;
		// popupWidth follows the full screen width.
		popupWidth = screenWidth;
		// All these server names take SERVER_SLAVE, and the next chain gives the account names
		// SERVER_ACCESS; after sync, the names within each chain never differ from one another.
		serverUrl = API_URL = SERVER_URL = apiUrl = serverAddress = apiBaseUrl = baseUrl = serverSlave
				= SERVER_ADDRESS = mediaServerUrl = favoriteServerUrl = serviceUrl = serviceRootUrl = imageServerUrl
				= LIVE_URL = feeServer = feeServerUrl = payServerUrl = SERVER_SLAVE;
		ACCOUNT_URL = accessServerUrl = accountServerUrl = accountApiUrl = accountUrl = accountServerAddress
				= accountServer = accountServiceUrl = apiRootUrl = BASE_URL = accessUrl = apiHost = SERVER_ACCESS;
		shareBaseUrl = SHARE_WEB_URL;
		shareHomeUrl = SHARE_WEB_APP_DOWNLOAD_URL;
		defaultWsUrl = WS_URL;
	}

	/** Loads the server settings and the saved user at the start. */
	public static void init(Context ctx) {
		// The settings are read first, then the saved user with connect false, so start-up loading
		// does not ask for the message connection.
		initSetPreferences(ctx);
		initHomedPreferences(ctx, false);
	}

	public static void loadUserState(Context ctx, boolean connect) {
		initHomedPreferences(ctx, connect);
	}

	public static void reload(Context ctx) {
		// reload and reloadConfig make the same single call and leave the user state as it is.
		initSetPreferences(ctx);
	}

	public static void reloadConfig(Context ctx) {
		initSetPreferences(ctx);
	}

	/** Reloads the login state the caller has just stored; connect opens the message socket. */
	public static void setLoginState(Context ctx, boolean connect) {
		initHomedPreferences(ctx, connect);
	}

	/**
	 * setLoggedIn, saveLoginState, saveLogin and updateLoginState all do exactly what
	 * setLoginState does.
	 */
	public static void setLoggedIn(Context ctx, boolean connect) {
		initHomedPreferences(ctx, connect);
	}

	public static void saveLoginState(Context ctx, boolean connect) {
		initHomedPreferences(ctx, connect);
	}

	public static void saveLogin(Context ctx, boolean connect) {
		initHomedPreferences(ctx, connect);
	}

	public static void updateLoginState(Context ctx, boolean connect) {
		initHomedPreferences(ctx, connect);
	}

	/** Marks the phone as bound, so MainActivity asks no more. */
	public static void setPhoneBound(Context ctx, boolean bound) {
		// commit writes synchronously on the calling thread and returns after the write; the file
		// is whatever userPrefsName holds at that moment.
		ctx.getSharedPreferences(userPrefsName, Context.MODE_PRIVATE).edit().putBoolean("has_toast_bingding", bound).commit();
	}
}
