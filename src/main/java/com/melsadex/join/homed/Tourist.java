package com.melsadex.join.homed;

import android.content.Context;

/** The guest login; Tourist_V2 does it. */
public class Tourist {

	public interface TouristLoginListener {
		void complete();

		void onFailure();
	}

	public static Tourist_V2 getInstance(Context context) {
		return Tourist_V2.getInstance(context);
	}
}
