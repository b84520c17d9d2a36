package com.melsadex.join.homed.share;

import android.content.Context;
import android.content.Intent;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.share.WeChatShareStrategy;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** WeChat login and sharing under the names callers use; WeChatShareStrategy shares. */
public class LoginSession {

	/** where the WeChat login's token is kept; LoginActivity reads it from here */
	private static final String PREFS = "com_wx_sdk_android";

	private final WeChatShareStrategy strategy = new WeChatShareStrategy();

	private LoginSession(Context context) {
		strategy.api = WXAPIFactory.createWXAPI(context.getApplicationContext(), AppConfig.wxAppId, true);
		strategy.api.registerApp(AppConfig.wxAppId);
	}

	public static LoginSession getInstance(Context context) {
		return new LoginSession(context);
	}

	public boolean isAvailable() {
		return strategy.api.isWXAppInstalled();
	}

	public void share(boolean isTimeline, ShareContent content) {
		strategy.shareToWeChat(isTimeline, content);
	}

	public void shareToWechat(boolean isTimeline, ShareContent content) {
		strategy.shareToWeChat(isTimeline, content);
	}

	/** Hands WeChat's answer (WXEntryActivity's intent) to the handler. */
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		return strategy.api.handleIntent(intent, handler);
	}

	/** Asks WeChat for a login; the answer comes to WXEntryActivity. */
	public void startWeixinLogin() {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "homed";
		strategy.api.sendReq(req);
	}

	/** Keeps the token of a WeChat login; expiresIn in seconds from now. */
	public static void saveWeixinToken(Context context, String accessToken, long expiresIn, String refreshToken,
			String openId, String unionId) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("wx_access_token", accessToken)
				.putLong("wx_expires_time", System.currentTimeMillis() + expiresIn * 1000)
				.putString("wx_refresh_token", refreshToken)
				.putString("wx_open_id", openId)
				.putString("wx_union_id", unionId)
				.commit();
	}
}
