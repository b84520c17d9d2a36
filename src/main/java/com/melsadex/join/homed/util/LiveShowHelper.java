package com.melsadex.join.homed.util;

import android.content.Context;
import android.content.Intent;

import com.melsadex.join.mobile.live.BoActivityDispatch;
import com.melsadex.join.mobile.live.BoProgramListActivity;

/** Enters the live-show module: its room list, or the user's own live show. */
public class LiveShowHelper {

	public static void openLiveShow(Context context) {
		context.startActivity(new Intent(context, BoProgramListActivity.class));
	}

	/** the user's own show: the anchor centre, or the certification for users not yet anchors */
	public static void openMyLiveShow(Context context) {
		BoActivityDispatch.getInstance().goBoCenterPage(context);
	}
}
