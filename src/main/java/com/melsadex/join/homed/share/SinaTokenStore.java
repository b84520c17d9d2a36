/*
 * Keeps one Weibo OAuth token in a private preferences file and hands Weibo sharing to a
 * WeiboShareStrategy that each instance creates with the caller's context. save and read are
 * static and need no instance. read rebuilds a token from the four keys that save writes.
 */
package com.melsadex.join.homed.share;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.melsadex.join.homed.mobile.pingyao.share.WeiboShareStrategy;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/** The Weibo login's token, and Weibo sharing (WeiboShareStrategy) under the names callers use. */
public class SinaTokenStore {

	private static final String PREFS = "com_weibo_sdk_android";

	private final WeiboShareStrategy strategy = new WeiboShareStrategy();

	/**
	 * The constructor is private, and getInstance builds a fresh instance on each call, so each
	 * instance has its own strategy.
	 */
	private SinaTokenStore(Context context) {
		strategy.context = context;
	}

	public static SinaTokenStore getInstance(Context context) {
		return new SinaTokenStore(context);
	}

	public void share(Activity activity, ShareContent content) {
		strategy.shareToWeibo(activity, content);
	}

	public static void save(Context context, Oauth2AccessToken token) {
		// A null token leaves the stored values as they were.
		if (token == null)
			return;
		// commit writes synchronously, so a read right after this call sees the new values.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("uid", token.getUid())
				.putString("access_token", token.getToken())
				.putString("refresh_token", token.getRefreshToken())
				.putLong("expires_in", token.getExpiresTime())
				.commit();
	}

	/** the kept token; an empty one when none is kept */
	public static Oauth2AccessToken read(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// With nothing stored, each field gets its default: empty strings and an expiry of 0.
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setUid(prefs.getString("uid", ""));
		token.setToken(prefs.getString("access_token", ""));
		token.setRefreshToken(prefs.getString("refresh_token", ""));
		token.setExpiresTime(prefs.getLong("expires_in", 0));
		return token;
	}
}
