/*
 * Each method forwards its arguments unchanged to one ToastUtil method. The overloads differ by
 * gravity and, in toastShowView, by a duration.
 */
package com.melsadex.join.homed.utils;

import android.content.Context;

import com.melsadex.join.homed.util.ToastUtil;

/** The toasts under their older names; see util.ToastUtil. */
public class ToastUtils {

	public static void toastShow(Context context, String text) {
		ToastUtil.showToast(context, text);
	}

	public static void toastShow(int gravity, Context context, String text) {
		ToastUtil.showAtGravity(gravity, context, text);
	}

	public static void toastShowView(int gravity, Context context, String text, int duration) {
		ToastUtil.showCustomToast(gravity, context, text, duration);
	}
}
