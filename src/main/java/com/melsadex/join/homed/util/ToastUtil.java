/*
 * Toast helpers that reuse one static Toast in the first four methods, so a new message replaces
 * the text of the one on screen instead of queuing behind it. showCustomToast instead builds a new
 * Toast each time with the R.layout.toast view. An application context is used so no Activity is
 * kept alive by the cached Toast.
 */
package com.melsadex.join.homed.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.lib.R;

public class ToastUtil {

	/**
	 * Created by whichever method runs first, with that call's duration. Later showAtGravity,
	 * showToast and showToastDefault calls change only the text, so they keep the earlier duration
	 * and any gravity set earlier.
	 */
	private static Toast toast;

	public static void showAtGravity(int gravity, Context context,
			String text) {

		Context appContext = context.getApplicationContext();

		if (toast == null) {
			toast = Toast.makeText(appContext, text, Toast.LENGTH_LONG);
		} else {
			toast.setText(text);
		}

		toast.setGravity(gravity, 0, 0);
		toast.show();
	}

	public static void showAtGravityFor(int gravity, Context context,
			String text, int duration) {

		Context appContext = context.getApplicationContext();

		if (toast == null) {
			toast = Toast.makeText(appContext, text, duration);
		} else {
			toast.setText(text);
		}

		toast.setGravity(gravity, 0, 0);
		// Set on every call because the shared Toast may have been created with another duration.
		toast.setDuration(duration);
		toast.show();
	}

	public static void showToast(Context context, String text) {
		Context appContext = context.getApplicationContext();

		if (toast == null) {
			toast = Toast.makeText(appContext, text, Toast.LENGTH_LONG);
		} else {
			toast.setText(text);
		}

		toast.show();
	}

	public static void showToastDefault(String text) {

		if (toast == null) {
			toast = Toast.makeText(BaseApplication.appContext, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}

		toast.show();
	}

	@SuppressLint("InflateParams")
	public static void showCustomToast(int gravity, Context context,
			String text, int duration) {
		Context appContext = context.getApplicationContext();

		Toast toast = Toast.makeText(appContext, text, duration);

		LayoutInflater li = (LayoutInflater) appContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated with no parent; the view must contain tv_text, or the next setText fails.
		View view = li.inflate(R.layout.toast, null, false);

		TextView textView = (TextView) view.findViewById(R.id.tv_text);
		toast.setView(view);

		textView.setText(text);

		toast.setGravity(gravity, 0, 0);
		toast.setDuration(duration);
		toast.show();
	}
}
