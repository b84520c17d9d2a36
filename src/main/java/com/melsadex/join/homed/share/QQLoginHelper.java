/*
 * Wraps a QqShareStrategy for QQ and Qzone shares and stores a QQ login's token. Each getInstance
 * call builds a new helper, whose strategy gets the caller's context and a Tencent instance for
 * the configured app id. The share methods only forward to the strategy, some under several names.
 * saveToken writes the token fields to its own private preferences file.
 */
package com.melsadex.join.homed.share;

import android.app.Activity;
import android.content.Context;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.share.QqShareStrategy;
import com.tencent.tauth.Tencent;

/** QQ sharing and the QQ login's token, under the names callers use; QqShareStrategy shares. */
public class QQLoginHelper {

	private static final String PREFS = "com_qq_sdk_android";

	private final QqShareStrategy strategy = new QqShareStrategy();

	/**
	 * The strategy keeps the context as given, while Tencent is built from the application
	 * context.
	 */
	private QQLoginHelper(Context context) {
		strategy.context = context;
		strategy.tencent = Tencent.createInstance(AppConfig.qqAppId, context.getApplicationContext());
	}

	public static QQLoginHelper getInstance(Context context) {
		return new QQLoginHelper(context);
	}

	public boolean isAvailable() {
		// This is true whenever Tencent.createInstance returned an instance in the constructor.
		return strategy.tencent != null;
	}

	public void share(Activity activity, ShareContent content) {
		strategy.shareToQq(activity, content);
	}

	public void shareToQQ(Activity activity, ShareContent content) {
		strategy.shareToQq(activity, content);
	}

	public void shareToZone(Activity activity, ShareContent content) {
		strategy.shareToQzone(activity, content);
	}

	public void shareToQZone(Activity activity, ShareContent content) {
		strategy.shareToQzone(activity, content);
	}

	public void shareToQzone(Activity activity, ShareContent content) {
		strategy.shareToQzone(activity, content);
	}

	/** Keeps the token of a QQ login; expiresIn in seconds from now. */
	public static void saveToken(Context context, String accessToken, long expiresIn, String refreshToken,
			String openId, String unionId) {
		// The expiry is stored as absolute milliseconds: expiresIn 7200 saved at time T becomes T
		// + 7,200,000. commit writes the values synchronously.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("qq_access_token", accessToken)
				.putLong("qq_expires_time", System.currentTimeMillis() + expiresIn * 1000)
				.putString("qq_refresh_token", refreshToken)
				.putString("qq_open_id", openId)
				.putString("qq_union_id", unionId)
				.commit();
	}
}
