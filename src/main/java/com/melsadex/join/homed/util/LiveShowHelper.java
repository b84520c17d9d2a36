package com.melsadex.join.homed.util;

import android.content.Context;
import android.content.Intent;

import com.melsadex.join.mobile.live.BoProgramListActivity;
import com.melsadex.join.mobile.live.certification.CertificateTipActivity;

/** Enters the live-show module: its room list, or the user's own live show. */
public class LiveShowHelper {

	public static void openLiveShow(Context context) {
		context.startActivity(new Intent(context, BoProgramListActivity.class));
	}

	/** the user's own show starts with the anchor's certification */
	public static void openMyLiveShow(Context context) {
		context.startActivity(new Intent(context, CertificateTipActivity.class));
	}
}
