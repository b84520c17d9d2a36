package com.melsadex.join.mobile.live.api;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	/**
	 * Short toast through the application context, so a finishing activity may call it.
	 */
	public static void show(Context context, String text) {
		Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}

}
