package com.melsadex.join.homed.share;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/** A WeChat share through the WeChat SDK's api. */
public abstract class WeChatShareBase {

	protected IWXAPI api;

	/** a transaction id: the type and the current time */
	protected String createTransaction(String type) {
		return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	public abstract void shareToWeChat(boolean isTimeline, ShareContent shareContent);
}
