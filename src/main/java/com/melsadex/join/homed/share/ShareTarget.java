package com.melsadex.join.homed.share;

import android.app.Activity;
import android.content.Context;

import com.tencent.tauth.Tencent;

/** A QQ share: QQ chat or Qzone, through the QQ SDK's Tencent object. */
public abstract class ShareTarget {

	protected Context context;
	protected Tencent tencent;

	public abstract void shareToQq(Activity activity, ShareContent shareContent);

	public abstract void shareToQzone(Activity activity, ShareContent shareContent);
}
