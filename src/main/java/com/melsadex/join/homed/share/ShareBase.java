/*
 * Base for a Weibo share; subclasses set the context and use it.
 */
package com.melsadex.join.homed.share;

import android.app.Activity;
import android.content.Context;

/** A Weibo share. */
public abstract class ShareBase {

	protected Context context;

	public abstract void shareToWeibo(Activity activity, ShareContent shareContent);
}
